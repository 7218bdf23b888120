package talvatra;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays out the rows of a copyable tree from the renderer's text: measures them, finds the text
 * under a point and, once installed with the check marks, shows and toggles a node's check box.
 */
final class NodeTextRenderer {
    private static final String CHECKED = "\u2611 ";
    private static final String UNCHECKED = "\u2610 ";
    private static final String PARTIAL = "\u25A3 ";

    @NotNull
    private final TextSourceAdapter source;
    @Nullable
    private NodeSelection2 selection;
    @Nullable
    private TreeNode3 pressedNode;

    /**
     * Shows the rows with the renderer's text, led by the check box of checkable nodes once
     * installed.
     */
    NodeTextRenderer(@NotNull final TextSourceAdapter source) {
        this.source = source;
        source.getView().addCallbacks(new TreeViewCallbacks() {
            @Override
            public void onItemPopulate(@NotNull final TreeNode3 node, @NotNull final TreeItem item) {
                item.setText(getCheckPrefix(node) + source.getText(node));
            }

            @Override
            public void onNodeSelect(@NotNull final TreeNode3 node, final Event event) {
            }

            @Override
            public void onNodeMouseUp(@NotNull final TreeNode3 node, final Event event) {
            }

            @Override
            public void onRefresh(@NotNull final SelectableTree tree) {
            }
        });
    }

    /**
     * Leads the rows of checkable nodes with their check box.
     */
    void install(@NotNull final CopyableTreeView view, @NotNull final NodeSelection2 selection) {
        this.selection = selection;
    }

    /**
     * The size of the node's row content: its check box and text.
     */
    @NotNull
    Point computeSize(@NotNull final GC gc, @NotNull final TreeNode3 node, @NotNull final Tree tree) {
        gc.setFont(tree.getFont());
        return gc.textExtent(getCheckPrefix(node) + source.getText(node));
    }

    /**
     * The node's text if the point (relative to the row) lies on it; null on the check box or
     * beyond the text.
     */
    @Nullable
    String getCellAt(@NotNull final TreeNode3 node, @NotNull final Point point) {
        final String text = source.getText(node);
        final int checkWidth = measure(getCheckPrefix(node));
        if (point.x < checkWidth || point.x >= checkWidth + measure(text)) {
            return null;
        }
        return text;
    }

    /**
     * Remembers a press on the node's check box; the release on the same box toggles it.
     */
    void handleMouseDown(@Nullable final Event event, @NotNull final TreeNode3 node) {
        pressedNode = event != null && isOnCheckBox(event, node) ? node : null;
    }

    void handleMouseUp(@Nullable final Event event, @NotNull final TreeNode3 node) {
        final NodeSelection2 checks = selection;
        if (checks != null && source.getView().isEditable() && node == pressedNode && event != null && isOnCheckBox(event, node)) {
            checks.toggleCheck(node);
            source.getView().updateNode(node);
        }
        pressedNode = null;
    }

    /**
     * Forgets a pending press, as the rows have been rebuilt.
     */
    void reset() {
        pressedNode = null;
    }

    private boolean isOnCheckBox(@NotNull final Event event, @NotNull final TreeNode3 node) {
        final String prefix = getCheckPrefix(node);
        if (prefix.isEmpty() || !(event.item instanceof TreeItem item)) {
            return false;
        }
        final int x = event.x - item.getTextBounds(0).x;
        return x >= 0 && x < measure(prefix);
    }

    @NotNull
    private String getCheckPrefix(@NotNull final TreeNode3 node) {
        final NodeSelection2 checks = selection;
        if (checks == null || !checks.isCheckable(node)) {
            return "";
        }
        return switch (checks.getCheckState(node)) {
            case CHECKED -> CHECKED;
            case UNCHECKED -> UNCHECKED;
            case PARTIAL -> PARTIAL;
            case NONE -> "";
        };
    }

    private int measure(@NotNull final String text) {
        final Tree tree = source.getView().getControl();
        final GC gc = new GC(tree);
        try {
            gc.setFont(tree.getFont());
            return gc.textExtent(text).x;
        }
        finally {
            gc.dispose();
        }
    }
}
