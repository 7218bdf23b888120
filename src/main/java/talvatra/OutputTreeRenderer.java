package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the rows of the output tree: each command run in bold with its progress or final message,
 * each change as its kind, location and message, and any other row as its element's text.
 */
final class OutputTreeRenderer extends CellRenderer {
    @Override
    public void renderCell(@NotNull TreeNode3 node, @NotNull CellContext context, @NotNull Menu2 output) {
        if (node instanceof TreeModel) {
            output.appendBold(node.toString());
            return;
        }

        final Object element = node.getElement();
        if (element instanceof ChangeEvent) {
            final ChangeEvent change = (ChangeEvent) element;
            output.append(change.getKind() + "  " + change.getUrl());
            if (change.getMessage() != null) {
                output.append("  " + change.getMessage());
            }
        } else if (element != null) {
            output.append(element.toString());
        }
    }
}
