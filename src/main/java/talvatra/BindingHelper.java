package talvatra;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Binds a tree to a provider binding: the tree's rows take their texts from the binding most
 * recently bound, and its root node gets the binding's children.
 */
public final class BindingHelper {
    private static final Map<SelectableTree, ProviderBinding> BINDINGS = new WeakHashMap<>();

    private BindingHelper() {
    }

    public static void bind(@NotNull final SelectableTree tree, @NotNull final ProviderBinding binding, @NotNull final ContentMode mode) {
        if (BINDINGS.put(tree, binding) == null) {
            tree.addCallbacks(new TreeViewCallbacks() {
                @Override
                public void onItemPopulate(@NotNull final TreeNode3 node, @NotNull final TreeItem item) {
                    final ProviderBinding current = BINDINGS.get(tree);
                    if (current != null) {
                        item.setText(current.getText(node));
                    }
                }

                @Override
                public void onNodeSelect(@NotNull final TreeNode3 node, final Event event) {
                }

                @Override
                public void onNodeMouseUp(@NotNull final TreeNode3 node, final Event event) {
                }

                @Override
                public void onRefresh(@NotNull final SelectableTree refreshed) {
                }
            });
        }

        final TreeNode3 root = tree.getRoot();
        if (!(root instanceof Node)) {
            return;
        }
        binding.fill((Node) root);
        if (mode == ContentMode.EXPAND) {
            tree.setExpanded(root, true);
        } else {
            // Rows already shown are drawn again with the new binding's texts.
            root.refresh();
            for (final Object node : root.getSubtreeNodes()) {
                ((TreeNode3) node).refresh();
            }
        }
    }
}
