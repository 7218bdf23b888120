package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the rows selected in the tree view.
 */
final class DefaultDragHandler implements DragHandler {

    @NotNull
    private final CopyableTreeView tree;

    DefaultDragHandler(@NotNull CopyableTreeView tree) {
        this.tree = tree;
    }

    @NotNull
    @Override
    public List getSelectedElements() {
        final List<TreeElement> elements = new ArrayList<>();
        for (TreeNode3 node : (List<TreeNode3>) tree.getSelectedNodes()) {
            elements.add(new TreeElement(node));
        }
        return elements;
    }
}
