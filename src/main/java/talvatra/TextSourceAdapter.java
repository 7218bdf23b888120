package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the text of a copyable tree's nodes as the tree's cell renderer writes it.
 */
final class TextSourceAdapter {
    @NotNull
    private final CopyableTreeView view;
    @NotNull
    private final CellRenderer renderer;

    TextSourceAdapter(@NotNull final CopyableTreeView view, @NotNull final CellRenderer renderer) {
        this.view = view;
        this.renderer = renderer;
    }

    @NotNull
    CopyableTreeView getView() {
        return view;
    }

    /**
     * The plain text of the node's row.
     */
    @NotNull
    String getText(@NotNull final TreeNode3 node) {
        final StyledText2 text = new StyledText2();
        renderer.render(node, new NodeWriter(view, node), text);
        return text.getText();
    }
}
