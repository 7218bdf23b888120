package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A choice that shows a fixed text. Choices are told apart by identity.
 */
public final class StringDisplayText implements DisplayText {
    @NotNull
    private final String text;

    public StringDisplayText(@NotNull final String text) {
        this.text = text;
    }

    @NotNull
    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
