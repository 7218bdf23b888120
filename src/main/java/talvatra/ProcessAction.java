/*
 * Opens an annotate dialog for the single selected file, and through ProcessTask runs the
 * annotation with the options chosen there. create returns null when the tree's environment is
 * unavailable. The action extends RepositoryAction directly, so a read-only tree does not disable
 * it; it needs a non-empty selection that is one file. The package-visible fields hold the
 * application, log environment, frame factory and browser model that ProcessTask uses to build the
 * log session and the annotate task.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProcessAction
extends RepositoryAction {
    final FrameFactory environment;
    final Application listener;
    final LogEnvironment options;
    final RepositoryBrowserModel revisionRef;

    /**
     * The factory passes logEnvironment2 before application, which is the constructor's order
     * rather than the factory's own.
     */
    @Nullable
    public static ProcessAction create(@NotNull TreeRefresher treeRefresher, RepositoryBrowserModel repositoryBrowserModel, Application application, LogEnvironment logEnvironment2, FrameFactory frameFactory) {
        if (treeRefresher == null) {
            ProcessAction.$$$reportNull$$$0(0);
        }
        if (!treeRefresher.getEnvironment().isAvailable()) {
            return null;
        }
        return new ProcessAction(treeRefresher, repositoryBrowserModel, logEnvironment2, application, frameFactory);
    }

    private ProcessAction(@NotNull TreeRefresher treeRefresher, RepositoryBrowserModel repositoryBrowserModel, @NotNull LogEnvironment logEnvironment2, @NotNull Application application, @NotNull FrameFactory frameFactory) {
        if (treeRefresher == null) {
            ProcessAction.$$$reportNull$$$0(1);
        }
        if (logEnvironment2 == null) {
            ProcessAction.$$$reportNull$$$0(2);
        }
        if (application == null) {
            ProcessAction.$$$reportNull$$$0(3);
        }
        if (frameFactory == null) {
            ProcessAction.$$$reportNull$$$0(4);
        }
        super(treeRefresher);
        this.revisionRef = repositoryBrowserModel;
        this.options = logEnvironment2;
        this.listener = application;
        this.environment = frameFactory;
        this.updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            ProcessAction.$$$reportNull$$$0(5);
        }
        if (!super.isEnabledForItem(treeRefresher)) {
            return false;
        }
        // A single file is required; a single directory or several files leave the action
        // disabled.
        return treeRefresher.getSingleFile() != null;
    }

    protected void performForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            ProcessAction.$$$reportNull$$$0(6);
        }
        // The enabled check makes a single file a precondition; checkNotNull fails fast if it is
        // missing.
        NodeEntry nodeEntry = Preconditions.checkNotNull(treeRefresher.getSingleFile());
        RepositoryContext repositoryContext = this.revisionRef.getContext();
        ActionContext2 actionContext2 = this.revisionRef.getPreferences();
        SvnUrl svnUrl = nodeEntry.getLocation();
        // Start settings come from the log environment, and the last flag gives the dialog the
        // availability of the repository context's event queue.
        AnnotateDialog annotateDialog = new AnnotateDialog(svnUrl, this.options.getStartSettingsHolder(), actionContext2, repositoryContext.getEventQueue().isAvailable());
        annotateDialog.open(new ProcessTask(this, annotateDialog, repositoryContext, svnUrl, actionContext2));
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
     * Codes 2, 3 and 4 report arguments 2, 3 and 4 (the constructor's last three parameters); any
     * other code reports argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        Object[] objectArray = new Object[1];
        objectArray[0] = switch (n) {
            default -> "0";
            case 2 -> "2";
            case 3 -> "3";
            case 4 -> "4";
        };
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objectArray));
    }
}
