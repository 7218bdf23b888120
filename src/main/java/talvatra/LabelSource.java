package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Value that has a label to show in the user interface.
 */
public interface LabelSource {

    @NotNull
    String getLabel();
}
