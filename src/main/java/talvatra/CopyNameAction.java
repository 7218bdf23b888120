/*
 * Shows the URL paths of the selected items in the status message, relying on MultiItemAction for
 * selection handling and joining. Both factories return null when the tree's environment is
 * unavailable; createMenuItem also sets the copy-URL label as the item's name.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyNameAction
extends MultiItemAction {
    @Nullable
    public static CopyNameAction create(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CopyNameAction.$$$reportNull$$$0(0);
        }
        if (!treeRefresher.getEnvironment().isAvailable()) {
            return null;
        }
        return new CopyNameAction(treeRefresher);
    }

    @Nullable
    public static AbstractProgressTask createMenuItem(TreeRefresher treeRefresher) {
        if (!treeRefresher.getEnvironment().isAvailable()) {
            return null;
        }
        AbstractProgressTask copyNameAction = new CopyNameAction(treeRefresher);
        copyNameAction.setName(CopyStrings.getCopyUrlLabel());
        return copyNameAction;
    }

    private CopyNameAction(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CopyNameAction.$$$reportNull$$$0(1);
        }
        super(treeRefresher);
        // Sets the initial enabled state from the current selection.
        this.updateState();
    }

    @Override
    protected String getItemText(SvnNode item) {
        // Uses the path part of the node's URL rather than the node's display text.
        return item.getUrl().getPath();
    }

    /**
     * Both checked parameters are at position 0, so every code reports argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
}
