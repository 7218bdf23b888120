package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Expands all rows of a tree.
 */
public final class ExpandAllAction extends AbstractProgressTask {
    @NotNull
    private final SelectableTree tree;

    public ExpandAllAction(@NotNull final SelectableTree tree) {
        super(Strings.localize("Expand All"));
        this.tree = tree;
    }

    @Override
    protected void execute() {
        tree.setExpanded(true);
    }
}
