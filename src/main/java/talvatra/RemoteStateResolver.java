package talvatra;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scanner that sets the remote state of the nodes in its ranges from the entries a remote query
 * gathered; nodes without an entry lose their remote state. Tells the model's change listeners
 * when a state changed.
 */
final class RemoteStateResolver extends AbstractNodeScanner {
    @NotNull
    private final Map remoteEntries;
    @NotNull
    private final Collection scannedDirectories;
    @NotNull
    private final ListenerList listeners;
    private final NodeBuilder fileBuilder = new NodeBuilder();
    private final StateBuilder directoryBuilder = new StateBuilder();
    @Nullable
    private WorkingCopyModel changedModel;

    /**
     * @param remoteEntries      the remote entries by model path
     * @param scannedDirectories the directories the query covered, relative to the working-copy
     *                           root; nodes elsewhere keep their state
     */
    public RemoteStateResolver(@NotNull Map remoteEntries, @NotNull Collection scannedDirectories, @NotNull ListenerList listeners) {
        this.remoteEntries = remoteEntries;
        this.scannedDirectories = scannedDirectories;
        this.listeners = listeners;
    }

    /**
     * Tells the listeners once, after the scan, if any remote state changed.
     */
    @Override
    public void commit() {
        if (changedModel != null) {
            listeners.fire(changedModel);
            changedModel = null;
        }
    }

    @Override
    @NotNull
    protected DirectoryNode update(@NotNull DirectoryNode node, @NotNull NodeContext nodeContext) {
        return isCovered(node.getKey(), nodeContext) ? resolve(node, nodeContext) : node;
    }

    @Override
    @NotNull
    protected FileNode2 update(@NotNull FileNode2 node, @NotNull NodeContext nodeContext) {
        return isCovered(node.getKey().getParent(), nodeContext) ? resolve(node, nodeContext) : node;
    }

    /**
     * Whether the query covered a directory: a directory node's own, a file's parent.
     */
    private boolean isCovered(@Nullable FileKey parent, @NotNull NodeContext nodeContext) {
        final FileKey relativeParent = parent != null ? parent.relativize(nodeContext.getPath()) : null;
        return relativeParent != null && scannedDirectories.contains(relativeParent);
    }

    @Nullable
    private StateValue remoteState(@NotNull FileNode node) {
        final RemoteEntry entry = (RemoteEntry) remoteEntries.get(node.getKey());
        return entry != null ? entry.getStatus() : null;
    }

    @NotNull
    private DirectoryNode resolve(@NotNull DirectoryNode node, @NotNull NodeContext nodeContext) {
        final StateValue state = remoteState(node);
        if (Objects.equals(state, node.getState())) {
            return node;
        }
        directoryBuilder.start(node, nodeContext);
        directoryBuilder.setState(state);
        changedModel = node.getModel();
        return directoryBuilder.build();
    }

    @NotNull
    private FileNode2 resolve(@NotNull FileNode2 node, @NotNull NodeContext nodeContext) {
        final StateValue state = remoteState(node);
        if (Objects.equals(state, node.getState())) {
            return node;
        }
        fileBuilder.start(node, nodeContext);
        fileBuilder.setState(state);
        changedModel = node.getModel();
        return fileBuilder.build();
    }
}
