package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A choice that is shown to the user by its label, such as an entry of a combo box.
 */
public interface Labeled {
    @NotNull
    String getLabel();
}
