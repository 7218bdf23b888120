package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scanner (and its factory) that sets the revision and the remote state of the versioned nodes of
 * one working copy within an entry, e.g. after the entry was updated to that revision.
 */
final class NodeUpdater implements ScannerFactory, StateScanner {
    private final long revision;
    @Nullable
    private final StateValue state;
    @NotNull
    private final RangeSet target;
    @NotNull
    private final NodeContext context;
    private final NodeBuilder fileBuilder = new NodeBuilder();
    private final StateBuilder directoryBuilder = new StateBuilder();

    /**
     * @param state   the remote state to set, null for unknown
     * @param context the working copy whose nodes change; nested working copies keep theirs
     */
    public NodeUpdater(long revision, @Nullable StateValue state, @NotNull Entry entry, @NotNull NodeContext context) {
        this.revision = revision;
        this.state = state;
        this.target = RangeSet.of(entry);
        this.context = context;
    }

    @Override
    @NotNull
    public StateScanner createScanner(FileKey root, WorkingCopyModel model, List depths, LocalState localState, boolean allowRemote) {
        return this;
    }

    @Override
    public void skipPath(Path realPath, FileKey svnPath, NodeContext node) {
    }

    @Override
    public void prepare() {
    }

    @Override
    @NotNull
    public RangeSet processNode(RangeSet ranges, DirectoryNode directory, StateLookup lookup, EntryReporter reporter,
                                ScanContext scanContext, ChangeSink sink, NodeContext nodeContext) {
        final ChangeCollector2 collector = new ChangeCollector2(directory, lookup, sink, ranges, reporter);
        final RangeSet result = new RangeSet();
        for (final Entry entry : ranges.getEntries()) {
            final List nodes = new ArrayList();
            if (!collector.collectChanges(entry, nodes, result)) {
                continue;
            }
            for (final FileNode node : (List<FileNode>) nodes) {
                if (collector.acceptNode(node)) {
                    continue;
                }
                if (node instanceof DirectoryNode) {
                    lookup.updateNode(update((DirectoryNode) node, nodeContext));
                } else {
                    lookup.updateStatus(update((FileNode2) node, nodeContext));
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

    @Override
    public void commit() {
    }

    @NotNull
    private DirectoryNode update(@NotNull DirectoryNode node, @NotNull NodeContext nodeContext) {
        if (node.getContext() != context || !node.isRevisionKnown() || !target.covers(node.getKey(), false)) {
            return node;
        }
        directoryBuilder.start(node, nodeContext);
        directoryBuilder.setRevision(revision);
        directoryBuilder.setState(state);
        return directoryBuilder.build();
    }

    @NotNull
    private FileNode2 update(@NotNull FileNode2 node, @NotNull NodeContext nodeContext) {
        if (node.getContext() != context || node.getRevision() == null || !target.covers(node.getKey(), true)) {
            return node;
        }
        fileBuilder.start(node, nodeContext);
        fileBuilder.setRevision(revision);
        fileBuilder.setState(state);
        return fileBuilder.build();
    }
}
