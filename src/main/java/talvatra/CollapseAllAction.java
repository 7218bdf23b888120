package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Collapses all rows of a tree.
 */
public final class CollapseAllAction extends AbstractProgressTask {
    @NotNull
    private final SelectableTree tree;

    public CollapseAllAction(@NotNull final SelectableTree tree) {
        super(Strings.localize("Collapse All"));
        this.tree = tree;
    }

    @Override
    protected void execute() {
        tree.setExpanded(false);
    }
}
