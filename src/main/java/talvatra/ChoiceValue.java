package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One of the options a user chooses from, shown under its label.
 */
public interface ChoiceValue {
    @NotNull
    String getLabel();
}
