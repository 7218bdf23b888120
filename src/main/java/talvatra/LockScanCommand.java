/*
 * Action that, for an accepted selection, marks the lock column of its item table as needed and
 * starts a lock scan. The scan targets come from the refresh settings: every working-copy root
 * when the descend mode is ROOT, otherwise the directory holding the workspace's current node. The
 * targets, the repository root and the same settings go to a LockScanner run through the simple
 * command runner.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LockScanCommand extends AbstractRootedAction
{
    private final ItemTable page;

    private final RefreshSettings applyPriorToInitialization;


    public LockScanCommand(
        @NotNull final SelectionModel sel, 
        @NotNull final ItemTable page, 
        @NotNull final RefreshSettings settings, 
        @NotNull final Host host)
    {
        super(sel, host);
        this.page = page;
        this.applyPriorToInitialization = settings;

        updateState();
    }

    @Override
    protected boolean acceptsSelection(final ItemList data, final SelectionSet status)
    {
        // Accepts either one selected item that has a flag and a known node kind that is versioned
        // and not an external, or item data for which isAllBar holds.
        return (status.isSingle(true)
            && status.isAnyFlag()
            && status.single().getKind() != null
            && status.single().getKind().isVersioned() && status.single().getKind() != SvnNodeKind.EXTERNAL)
            || data.isAllBar();
    }

    @Override
    protected void performOnItem(final SelectionModel sel, final ItemList contents)
    {
        LockColumn.setNeedsLock(true, page);
        scanLocks();
    }

    @Override
    protected void performOnProperty(final SelectionModel sel, final SelectionSet status)
    {
        LockColumn.setNeedsLock(true, page);
        scanLocks();
    }

    private void scanLocks()
    {
        final RepositoryRoot root = (RepositoryRoot) Preconditions.checkNotNull(rootProvider.getRoot());

        final List targets;

        if (applyPriorToInitialization.getDescendMode() == DescendMode.ROOT)
        {
            final WorkingCopyRegistry model = (WorkingCopyRegistry) Preconditions.checkNotNull(root.getModels());
            targets = model.getRoots();
        }
        else
        {
            // With no enclosing directory there is no target, so the scan is skipped without
            // running anything.
            final DirectoryNode rootNode = TreeNodes.findDirectory(rootProvider.getWorkspace().getCurrentNode(false));
            if (rootNode == null)
            {
                return;
            }
            targets = Collections.singletonList(rootNode.getRepoPath());
        }


        SimpleCommandRunner.execute(rootProvider, new LockScanner(root, targets, applyPriorToInitialization));
    }
}
