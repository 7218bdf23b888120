package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Names the directories of a merge's result tree: the root by the merged location, the others by
 * their own name.
 */
public final class MergeNodeRenderer implements NameProvider2 {
    @NotNull
    private final String rootName;

    public MergeNodeRenderer(@NotNull final String rootName) {
        this.rootName = rootName;
    }

    @NotNull
    @Override
    public String getName(final Object item) {
        final MergeTreeNode node = (MergeTreeNode) item;
        return node.getParent() == null ? rootName : node.getName();
    }
}
