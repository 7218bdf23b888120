package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Lets a text provider fill in the text of a tree's rows.
 */
public final class TreeTextSupport {
    private TreeTextSupport() {
    }

    public static void install(@NotNull final SelectableTree tree, @NotNull final TreeTextProvider provider) {
        tree.addCallbacks(new TreeViewCallbacks() {
            @Override
            public void onItemPopulate(@NotNull final TreeNode3 node, @NotNull final TreeItem item) {
                final String text = provider.getText(node);
                if (text != null) {
                    item.setText(text);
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
}
