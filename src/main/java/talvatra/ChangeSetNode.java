package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change set's node in the working-copy tree; it holds one target per working copy the change
 * set spans.
 */
public interface ChangeSetNode extends Selectable2 {
    @NotNull
    OperationResult getChangeSet();

    /**
     * A change set is shown by its name.
     */
    @Override
    @Nullable
    default String getLabel() {
        return getChangeSet().getSummary();
    }

    /**
     * A change set stands for no repository path.
     */
    @Override
    @Nullable
    default RepoPath2 getRepoPath() {
        return null;
    }

    /**
     * The change set's per-working-copy entries (DirectoryTarget).
     */
    @NotNull
    List getTargets();
}
