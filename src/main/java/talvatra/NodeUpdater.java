package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scanner (and its factory) that sets the revision and the remote state of the versioned nodes of
 * one working copy within an entry, e.g. after the entry was updated to that revision.
 */
final class NodeUpdater extends AbstractNodeScanner implements ScannerFactory {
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
    @NotNull
    protected DirectoryNode update(@NotNull DirectoryNode node, @NotNull NodeContext nodeContext) {
        if (node.getContext() != context || !node.isRevisionKnown() || !target.covers(node.getKey(), false)) {
            return node;
        }
        directoryBuilder.start(node, nodeContext);
        directoryBuilder.setRevision(revision);
        directoryBuilder.setState(state);
        return directoryBuilder.build();
    }

    @Override
    @NotNull
    protected FileNode2 update(@NotNull FileNode2 node, @NotNull NodeContext nodeContext) {
        if (node.getContext() != context || node.getRevision() == null || !target.covers(node.getKey(), true)) {
            return node;
        }
        fileBuilder.start(node, nodeContext);
        fileBuilder.setRevision(revision);
        fileBuilder.setState(state);
        return fileBuilder.build();
    }
}
