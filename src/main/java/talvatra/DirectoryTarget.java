package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A selectable tree node that stands for a change set of a working copy directory.
 */
public interface DirectoryTarget {
    /**
     * The working copy directory the change set belongs to, or null when it has none.
     */
    @Nullable
    DirectoryNode getDirectory();

    /**
     * The project entry the node belongs to, or null when there is none.
     */
    @Nullable
    DirectoryNode getEntry();

    @NotNull
    OperationResult getChangeSet();

    /**
     * Adds the statuses of the change set's items to the list and returns it.
     */
    @NotNull
    List collect(@NotNull List statuses);
}
