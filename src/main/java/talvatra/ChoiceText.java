package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An option that is known by its label alone; its text form is the label, so lists show it as is.
 */
public final class ChoiceText implements ChoiceValue {
    @NotNull
    private final String label;

    public ChoiceText(@NotNull final String label) {
        this.label = label;
    }

    @Override
    @NotNull
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
