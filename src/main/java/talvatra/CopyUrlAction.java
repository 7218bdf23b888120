/*
 * Shows the display text of each selected item in the status message through MultiItemAction;
 * create returns null when the tree's environment is unavailable.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyUrlAction
extends MultiItemAction {
    @Nullable
    public static CopyUrlAction create(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CopyUrlAction.$$$reportNull$$$0(0);
        }
        if (!treeRefresher.getEnvironment().isAvailable()) {
            return null;
        }
        return new CopyUrlAction(treeRefresher);
    }

    private CopyUrlAction(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CopyUrlAction.$$$reportNull$$$0(1);
        }
        super(treeRefresher);
        this.updateState();
    }

    @Override
    protected String getItemText(SvnNode item) {
        // Uses the node's own text, not its URL path as CopyNameAction does.
        return item.getText();
    }

    private static void $$$reportNull$$$0(int n) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
}
