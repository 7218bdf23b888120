package talvatra;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the tree of one working copy and marks, in the change set's target for that working copy,
 * every entry whose repository path belongs to the change set.
 */
final class ChangeSetVisitor implements NodeVisitor {

    @NotNull
    private final ChangeSetNode changeSet;
    @NotNull
    private final Set paths;
    @Nullable
    private ChangeSetEntry target;

    ChangeSetVisitor(@NotNull final ChangeSetNode changeSet, @NotNull final Set paths) {
        this.changeSet = changeSet;
        this.paths = paths;
    }

    /**
     * The start node is the working-copy root: it picks the target; a working copy without a target
     * is skipped.
     */
    @Override
    public boolean visit(final DirectoryNode entry, final List extraChildren, final List childEntries, final DirectoryNode parentEntry) {
        if (parentEntry == null) {
            this.target = RootNode.findEntry(entry, this.changeSet.getTargets());
        }
        if (this.target == null) {
            return false;
        }
        mark(entry);
        for (final Object child : extraChildren) {
            mark((FileNode) child);
        }
        return true;
    }

    private void mark(@NotNull final FileNode node) {
        if (this.paths.contains(node.getRepoPath())) {
            this.target.mark(node);
        }
    }
}
