package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scanner that sets the remote state of the nodes in its ranges from the entries a remote query
 * gathered; nodes without an entry lose their remote state. Tells the model's change listeners
 * when a state changed.
 */
final class RemoteStateResolver implements StateScanner {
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

    @Override
    public void prepare() {
    }

    @Override
    @NotNull
    public RangeSet processNode(RangeSet ranges, DirectoryNode directory, StateLookup lookup, EntryReporter reporter,
                                ScanContext context, ChangeSink sink, NodeContext nodeContext) {
        final ChangeCollector2 collector = new ChangeCollector2(directory, lookup, sink, ranges, reporter);
        final RangeSet result = new RangeSet();
        final FileKey root = nodeContext.getPath();
        for (final Entry entry : ranges.getEntries()) {
            final List nodes = new ArrayList();
            if (!collector.collectChanges(entry, nodes, result)) {
                continue;
            }
            for (final FileNode node : (List<FileNode>) nodes) {
                if (collector.acceptNode(node)) {
                    continue;
                }
                final FileKey parent = node instanceof DirectoryNode ? node.getKey() : node.getKey().getParent();
                final FileKey relativeParent = parent != null ? parent.relativize(root) : null;
                final boolean covered = relativeParent != null && scannedDirectories.contains(relativeParent);
                if (node instanceof DirectoryNode) {
                    lookup.updateNode(covered ? resolve((DirectoryNode) node, nodeContext) : (DirectoryNode) node);
                } else {
                    lookup.updateStatus(covered ? resolve((FileNode2) node, nodeContext) : (FileNode2) node);
                }
            }
            result.add(entry);
        }
        return result;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean shouldScanPath(Path realPath, FileKey svnPath, NodeContext node) {
        return true;
    }

    @Override
    public PartitionResult describe(MergeResult result) {
        return result;
    }

    @Override
    public boolean isFiltered(DirectoryNode entry) {
        return false;
    }

    @Override
    public boolean isConflicting(DirectoryNode entry) {
        return Status2.isConflicting(entry);
    }

    @Override
    public void markNode(DirectoryNode directoryNode) {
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
