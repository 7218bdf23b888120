package talvatra;

import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Type-ahead search in a tree: the characters typed in quick succession form the filter text, and
 * the next shown node whose key passes the filter is selected.
 */
public final class NodeFilters {
    private NodeFilters() {
    }

    public static void install(@NotNull final SelectableTree tree, @NotNull final AbstractNodeFilter filter) {
        final TypeAheadText typed = new TypeAheadText();
        tree.getControl().addListener(SWT.KeyDown, (Event event) -> {
            final String text = typed.add(event);
            if (text == null) {
                return;
            }

            final TreeNode3 match = findNode(tree, filter, filter.createFilter(text));
            if (match != null) {
                tree.select(match, true);
                event.doit = false;
            }
        });
    }

    /**
     * The first shown node from the selected one on whose key passes the predicate, wrapping
     * around at the end.
     */
    private static TreeNode3 findNode(@NotNull final SelectableTree tree, @NotNull final AbstractNodeFilter filter, @NotNull final Predicate<String> predicate) {
        final TreeNode3 root = tree.getRoot();
        if (root == null) {
            return null;
        }
        final List nodes = tree.collectNodes(root, true);
        final int start = Math.max(0, nodes.indexOf(tree.getSelectedNode()));
        for (int i = 0; i < nodes.size(); i++) {
            final TreeNode3 node = (TreeNode3) nodes.get((start + i) % nodes.size());
            final String key = filter.getNodeKey(node);
            if (key != null && predicate.test(key)) {
                return node;
            }
        }
        return null;
    }
}
