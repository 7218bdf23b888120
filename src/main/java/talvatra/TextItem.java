package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A list entry that is just its text; its text form is the text, so lists show it as is.
 */
public final class TextItem implements ListItem {
    @NotNull
    private final String text;

    public TextItem(@NotNull final String text) {
        this.text = text;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
