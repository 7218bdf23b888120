package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The order of a tree whose nodes hold their children: the provider lists a node's children, which
 * are sorted by name.
 */
public final class TreeStructure implements TreeOrdering {
    @NotNull
    private final NameProvider2 names;
    @NotNull
    private final Provider provider;

    public TreeStructure(@NotNull final NameProvider2 names, @NotNull final Provider provider) {
        this.names = names;
        this.provider = provider;
    }

    @NotNull
    @Override
    public List childrenOf(final Object node) {
        return provider.getChildren(node);
    }

    @Override
    public int compare(final Object node1, final Object node2) {
        return NameLabelProvider.compare(names.getName(node1), names.getName(node2));
    }
}
