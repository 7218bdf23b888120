package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A choice offered by an option selector, identified by the instance and shown by its label.
 */
final class SelectionOptionImpl implements Labeled {

    @NotNull
    private final String label;

    SelectionOptionImpl(@NotNull final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
