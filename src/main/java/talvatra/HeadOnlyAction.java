/*
 * Base class for actions that need a writable tree: it adds the not-read-only condition to the
 * inherited non-empty check. checkHeadRevision lets a subclass refuse to run while the browser
 * shows a fixed revision rather than HEAD.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class HeadOnlyAction
extends RepositoryAction {
    protected static boolean checkHeadRevision(@NotNull String string, @NotNull RepositoryBrowserModel repositoryBrowserModel, @NotNull ActionContext2 actionContext2) {
        if (string == null) {
            HeadOnlyAction.$$$reportNull$$$0(0);
        }
        if (repositoryBrowserModel == null) {
            HeadOnlyAction.$$$reportNull$$$0(1);
        }
        if (actionContext2 == null) {
            HeadOnlyAction.$$$reportNull$$$0(2);
        }
        // A null revision means HEAD is shown, so the caller may go on. Any other value, for
        // example 1234, produces a message naming that revision and a false result.
        Long l = repositoryBrowserModel.getRevision();
        if (l == null) {
            return true;
        }
        Dialogs.showMessage(null, BrowserStrings.getCreateDirectoryTitle(), string + " is only possible if the HEAD is showing.", "Currently, the repository state at revision " + l + " is shown. To reset to HEAD, invoke Repository|Show Revision.", false, actionContext2);
        return false;
    }

    protected HeadOnlyAction(TreeRefresher treeRefresher) {
        super(treeRefresher);
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            HeadOnlyAction.$$$reportNull$$$0(3);
        }
        // Both conditions are required: a non-empty selection from RepositoryAction and a tree
        // that is not read-only.
        return super.isEnabledForItem(treeRefresher) && !treeRefresher.isReadOnly();
    }

    @Override
    protected boolean isEnabled(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        return this.isEnabledForItem(treeRefresher);
    }

    /**
     * Codes 1 and 2 report arguments 1 and 2; codes 0 and 3 report argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        Object[] objectArray = new Object[]{n != 1 ? (n != 2 ? "0" : "2") : "1"};
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objectArray));
    }
}
