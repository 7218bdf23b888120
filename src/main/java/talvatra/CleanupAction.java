/*
 * Enables the action only while the tree selection is a single externals node with a known
 * definition, and re-checks this on every selection change. Running it resolves the node's target
 * and hands it, together with the stored browser context, to RepositoryBrowserWindow. A
 * SubversionException is not propagated; it is reported against the parent window and the action
 * returns normally.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the target of the single selected externals node in a repository browser window of its own.
 */
public final class CleanupAction
extends RepositoryAction {
    private final RepositoryBrowserContext target;
    private final ActionContext2 parentWindow;

    public CleanupAction(TreeRefresher treeRefresher, RepositoryBrowserContext cleanupTarget, ActionContext2 actionContext2) {
        super(treeRefresher);
        // Re-evaluates the enabled state each time the tree selection changes.
        treeRefresher.addSelectionListener(this::updateState);
        this.target = cleanupTarget;
        this.parentWindow = actionContext2;
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CleanupAction.$$$reportNull$$$0(0);
        }
        if (!super.isEnabledForItem(treeRefresher)) {
            return false;
        }
        SvnNode svnNode = treeRefresher.getSingleItem();
        // Enabled only for an externals node whose definition is known; performForItem depends on
        // this.
        return svnNode instanceof ExternalItem && ((ExternalItem)svnNode).getDefinition() != null;
    }

    protected void performForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CleanupAction.$$$reportNull$$$0(1);
        }
        // The enabled check makes a single ExternalItem a precondition; checkNotNull fails fast if
        // the action runs without one.
        ExternalItem externalItem = (ExternalItem)Preconditions.checkNotNull(treeRefresher.getSingleItem());
        try {
            // getTarget throws when the definition's (possibly relative) URL cannot be resolved.
            RepositoryBrowserWindow.openWindow(externalItem.getTarget(), null, this.target);
        }
        catch (SubversionException ex) {
            // The error is handed to ErrorReporter for later reporting against the parent window
            // and logged through CommandExecutor.log; nothing is rethrown.
            ErrorReporter.reportSvnErrorLater(ex, this.parentWindow, CommandExecutor.log);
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
     * Every code reports argument 0, which is the only checked parameter of either method.
     */
    private static void $$$reportNull$$$0(int n) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
}
