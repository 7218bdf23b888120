package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A change set's node in the working-copy tree; it holds one target per working copy the change
 * set spans.
 */
public interface ChangeSetNode {
    @NotNull
    OperationResult getChangeSet();

    /**
     * The change set's per-working-copy entries (DirectoryTarget).
     */
    @NotNull
    List getTargets();
}
