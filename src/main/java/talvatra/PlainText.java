package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A text fragment without styling of its own.
 */
public final class PlainText implements TextFragment {

    @NotNull
    private final String text;

    public PlainText(@NotNull final String text) {
        this.text = text;
    }

    @Override
    public void writeTo(@NotNull final Menu2 output) {
        output.append(text);
    }
}
