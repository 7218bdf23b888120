package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A piece of text, possibly styled, that a renderer writes into a text output.
 */
public interface TextFragment {

    void writeTo(@NotNull Menu2 output);
}
