package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the rows of the menu editor's tree: an action by its menu label, a submenu by its name,
 * a separator as a dash and the placeholder that ends each level as an empty row.
 */
final class TreeCopyHelper extends CellRenderer implements ItemFormatter {
    @NotNull
    private final MenuEditor editor;

    TreeCopyHelper(@NotNull MenuEditor editor) {
        this.editor = editor;
    }

    @Override
    public void renderCell(@NotNull TreeNode3 node, @NotNull CellContext context, @NotNull Menu2 output) {
        final String text = ((ItemNode) node).getMenuNode().format(this);
        if (text != null) {
            output.append(text);
        }
    }

    @Override
    public String formatAction(@NotNull ActionId action) {
        return editor.menuSource.labelOf(action);
    }

    @Override
    public String formatId(@NotNull String id) {
        return id;
    }
}
