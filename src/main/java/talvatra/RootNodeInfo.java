package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user object of a root node of the change tree: its label and, when loading it failed, the
 * error to show below it.
 */
public interface RootNodeInfo {

    @NotNull
    TextFragment getLabel();

    boolean hasError();

    /**
     * Null when there is no error.
     */
    @Nullable
    TextFragment getErrorText();
}
