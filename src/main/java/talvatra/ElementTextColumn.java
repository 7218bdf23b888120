package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column whose cell shows the plain text of the node's element, nothing where the
 * column has no text for it.
 */
public abstract class ElementTextColumn extends ColumnSpec {

    @Override
    public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
        final String text = getText(node.getElement());
        if (text != null) {
            output.append(text);
        }
    }
}
