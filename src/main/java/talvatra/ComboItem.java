package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a combo box, shown by its label and told apart from the others by identity.
 */
final class ComboItem {
    @NotNull
    private final String label;

    ComboItem(@NotNull final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
