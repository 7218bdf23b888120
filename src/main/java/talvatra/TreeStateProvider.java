package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The order of the repository browser's tree: its directories by name, a placeholder after them.
 */
final class TreeStateProvider implements TreeOrdering {
    // The children as the browser shows them: a placeholder under a directory not read yet.
    private final ItemChildrenProvider children = new ItemChildrenProvider();

    @NotNull
    @Override
    public List childrenOf(final Object node) {
        return Lists.sorted(children.getChildren(node), this);
    }

    @Override
    public int compare(final Object nodeA, final Object nodeB) {
        final SvnNode a = (SvnNode) nodeA;
        final SvnNode b = (SvnNode) nodeB;
        if (a.isLeaf() != b.isLeaf()) {
            return a.isLeaf() ? 1 : -1;
        }
        return NameLabelProvider.compare(a.getName(), b.getName());
    }
}
