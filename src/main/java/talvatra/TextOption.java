package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An option shown by its text.
 */
final class TextOption implements Option {

    @NotNull
    private final String label;

    TextOption(@NotNull String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
