package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A choice of a combo box that shows a text; its toString is that text.
 */
public interface DisplayText {
    @NotNull
    String getText();
}
