package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the current node of a file, as the scan lookup has it, into a node builder.
 */
final class NodeStatusUpdater {
    private NodeStatusUpdater() {
    }

    /**
     * Starts the builder from the file's node; the file must be known to the lookup.
     */
    public static void update(@NotNull final RepoPath2 path, @NotNull final StateLookup lookup,
                              @NotNull final NodeBuilder builder, @NotNull final NodeContext context) {
        final FileNode2 node = lookup.findStatus(path.getPath(), true);
        if (node == null) {
            throw new IllegalStateException("No status for " + path);
        }
        builder.start(node, context);
    }
}
