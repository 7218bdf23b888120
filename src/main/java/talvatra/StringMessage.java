package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A message of plain text only.
 */
public final class StringMessage implements Message {

    public static final StringMessage EMPTY = new StringMessage("");

    @NotNull
    private final String text;

    public StringMessage(@NotNull final String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @Override
    public void render(@NotNull final Menu2 builder) {
        builder.addText(text);
    }
}
