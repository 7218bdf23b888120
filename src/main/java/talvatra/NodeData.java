package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The entry data of a file node (committed revision, last author, lock...), as its properties.
 */
final class NodeData {
    @NotNull
    private final PropertySet info;

    NodeData(@NotNull final PropertySet info) {
        this.info = info;
    }

    @NotNull
    public PropertySet getInfo() {
        return info;
    }

    /**
     * Copies every property of the set into the target, for rebuilding the set with changes.
     */
    public static void copyInto(@NotNull final PropertySet source, @NotNull final PropertyTarget target) {
        for (final LazyProperty property : (Iterable<LazyProperty>) source.getEntries()) {
            target.setProperty(property.getName(), property.getValue());
        }
    }
}
