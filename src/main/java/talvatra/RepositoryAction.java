/*
 * Root class of the browser actions: it binds the action to a TreeRefresher and enables it only
 * while the tree selection is not empty. Each subclass shown narrows this by overriding
 * isEnabledForItem and calling super first.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class RepositoryAction
extends BaseTask {
    protected RepositoryAction(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            RepositoryAction.$$$reportNull$$$0(0);
        }
        super(treeRefresher);
    }

    protected boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            RepositoryAction.$$$reportNull$$$0(1);
        }
        return !treeRefresher.isEmpty();
    }

    /**
     * Casts the object passed by the base task to TreeRefresher; any other type throws
     * ClassCastException.
     */
    @Override
    protected boolean isEnabled(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        return this.isEnabledForItem(treeRefresher);
    }

    private static void $$$reportNull$$$0(int n) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
}
