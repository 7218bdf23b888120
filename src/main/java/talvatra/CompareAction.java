/*
 * Compares two selected repository entries. create returns null when the tree's environment is
 * unavailable. The action is enabled for exactly two selected files, or for exactly two selected
 * items when the tree is not read-only. Two files are compared at once through
 * RevisionCompareCommand, using each file's location and revision. Otherwise the two items open
 * CompareDirectoriesDialog, and CompareTask then reads the dialog along with this action's
 * package-visible compareOptions and revisionRef fields.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareAction
extends RepositoryAction {
    /**
     * Package-visible because CompareTask reads it to build the PatchTask.
     */
    final CompareContext2 compareOptions;
    private final CompareContext repository;
    private final EnabledProvider mergeContext;
    /**
     * Also read by CompareTask for a fresh SVN environment and the preferences.
     */
    final RepositoryBrowserModel revisionRef;

    @Nullable
    public static CompareAction create(@NotNull TreeRefresher treeRefresher, RepositoryBrowserModel repositoryBrowserModel, CompareContext compareContext, EnabledProvider enabledProvider, CompareContext2 compareContext2) {
        if (treeRefresher == null) {
            CompareAction.$$$reportNull$$$0(0);
        }
        if (!treeRefresher.getEnvironment().isAvailable()) {
            return null;
        }
        return new CompareAction(treeRefresher, repositoryBrowserModel, compareContext, enabledProvider, compareContext2);
    }

    private CompareAction(@NotNull TreeRefresher treeRefresher, RepositoryBrowserModel repositoryBrowserModel, @NotNull CompareContext compareContext, EnabledProvider enabledProvider, @NotNull CompareContext2 compareContext22) {
        if (treeRefresher == null) {
            CompareAction.$$$reportNull$$$0(1);
        }
        if (compareContext == null) {
            CompareAction.$$$reportNull$$$0(2);
        }
        if (compareContext22 == null) {
            CompareAction.$$$reportNull$$$0(3);
        }
        super(treeRefresher);
        this.revisionRef = repositoryBrowserModel;
        this.mergeContext = enabledProvider;
        this.repository = compareContext;
        this.compareOptions = compareContext22;
        // Sets the initial enabled state from the current selection.
        this.updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CompareAction.$$$reportNull$$$0(4);
        }
        if (!super.isEnabledForItem(treeRefresher)) {
            return false;
        }
        // Two files take priority, so they can be compared even when the tree is read-only.
        if (treeRefresher.getFiles().size() == 2) {
            return true;
        }
        // Directory comparison needs exactly two items and a writable tree; for example, three
        // items, or two items in a read-only tree, leave the action disabled.
        return treeRefresher.getItems().size() == 2 && !treeRefresher.isReadOnly();
    }

    protected void performForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CompareAction.$$$reportNull$$$0(5);
        }
        List list = treeRefresher.getFiles();
        ResultSink resultSink = this.revisionRef.getCommandRunner();
        // Uses the same size test as isEnabledForItem to choose the branch. The first selected
        // file becomes the first side of the RevisionPair and the second becomes the second side.
        if (list.size() == 2) {
            NodeEntry nodeEntry = (NodeEntry)list.get(0);
            NodeEntry nodeEntry2 = (NodeEntry)list.get(1);
            PathRevision pathRevision = new PathRevision(nodeEntry.getLocation(), nodeEntry.getRevision());
            PathRevision pathRevision2 = new PathRevision(nodeEntry2.getLocation(), nodeEntry2.getRevision());
            RevisionPair revisionPair = new RevisionPair(pathRevision, pathRevision2);
            RevisionCompareCommand.start(revisionPair, resultSink, this.revisionRef.createSvnEnvironment(), this.revisionRef.getPreferences(), this.repository, RevisionFormatter.INSTANCE, this.compareOptions.getFrameFactory(), this.compareOptions.getFileCache(), this.revisionRef.getContext().getExecutor());
        } else {
            list = treeRefresher.getItems();
            // This branch is reached only when the file count is not two, so the enabled check
            // leaves two items here unless the selection changed in between.
            Preconditions.check(list.size() == 2);
            ActionContext2 actionContext2 = this.revisionRef.getPreferences();
            CompareDirectoriesDialog compareDirectoriesDialog = new CompareDirectoriesDialog((SvnNode)list.get(0), (SvnNode)list.get(1), this.mergeContext, actionContext2);
            // The dialog is handed to CompareTask, which reads the chosen nodes, depth and
            // recursive flag from it and queues the patch on resultSink.
            compareDirectoriesDialog.open(new CompareTask(this, compareDirectoriesDialog, resultSink));
        }
    }

    @Override
    protected void execute(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        this.performForItem(treeRefresher);
    }

    @Override
    protected boolean isEnabled(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        return this.isEnabledForItem(treeRefresher);
    }

    /**
     * Code 2 reports argument 2 (compareContext) and code 3 reports argument 4 (the last
     * constructor parameter); every other code reports argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        Object[] objectArray = new Object[1];
        objectArray[0] = switch (n) {
            default -> "0";
            case 2 -> "2";
            case 3 -> "4";
        };
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objectArray));
    }
}
