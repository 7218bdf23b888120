package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scanner factory for the pass after a local scan: its scanners write what the local scan's update
 * reporters found per working-copy root (copy sources, pinned external revisions) into the nodes.
 */
class LocalStateCache implements ScannerFactory {
    @NotNull
    private final Map reportersByRoot;
    private final boolean copyFrom;

    /**
     * @param reportersByRoot the local scanners' shared map of root path to update reporter
     * @param copyFrom        whether the copy sources of added paths are resolved too
     */
    public LocalStateCache(@NotNull final Map reportersByRoot, final boolean copyFrom) {
        this.reportersByRoot = reportersByRoot;
        this.copyFrom = copyFrom;
    }

    @Override
    @NotNull
    public StateScanner createScanner(final FileKey root, final WorkingCopyModel model, final List depths,
                                      final LocalState localState, final boolean allowRemote) {
        final UpdateReporter reporter = (UpdateReporter) reportersByRoot.get(root);
        if (reporter == null) {
            return new EmptyStateScanner();
        }
        return new UpdateScanner(root, reporter, copyFrom);
    }

    @Override
    public void skipPath(final Path realPath, final FileKey svnPath, final NodeContext node) {
    }

    /**
     * Writes the updates of one root's reporter into the nodes below that root.
     */
    private static final class UpdateScanner extends AbstractNodeScanner {
        @NotNull
        private final FileKey root;
        @NotNull
        private final UpdateReporter reporter;
        private final boolean copyFrom;
        private final Map updatesByPath = new HashMap();
        private final NodeBuilder fileBuilder = new NodeBuilder();
        private final StateBuilder directoryBuilder = new StateBuilder();

        UpdateScanner(@NotNull final FileKey root, @NotNull final UpdateReporter reporter, final boolean copyFrom) {
            this.root = root;
            this.reporter = reporter;
            this.copyFrom = copyFrom;
        }

        @Override
        public void prepare() {
            // The reporter's paths are relative to the root; the nodes' keys are relative to the model.
            reporter.report(copyFrom, info -> updatesByPath.put(root.append(info.getEntryPath()), info));
        }

        @Override
        @NotNull
        protected DirectoryNode update(@NotNull final DirectoryNode node, @NotNull final NodeContext nodeContext) {
            final UpdateInfo info = (UpdateInfo) updatesByPath.get(node.getKey());
            if (info == null) {
                return node;
            }
            directoryBuilder.start(node, nodeContext);
            final SvnUrl copySource = info.getCopyFrom();
            if (copySource != null) {
                directoryBuilder.setCopyFrom(copySource, info.getCopyFromRev());
            }
            if (info.getRevision() != null) {
                directoryBuilder.setLatestRevision(info.getRevision());
            }
            return directoryBuilder.build();
        }

        @Override
        @NotNull
        protected FileNode2 update(@NotNull final FileNode2 node, @NotNull final NodeContext nodeContext) {
            final UpdateInfo info = (UpdateInfo) updatesByPath.get(node.getKey());
            final SvnUrl copySource = info != null ? info.getCopyFrom() : null;
            if (copySource == null) {
                return node;
            }
            fileBuilder.start(node, nodeContext);
            fileBuilder.setCopyFrom(copySource, info.getCopyFromRev());
            return fileBuilder.build();
        }
    }
}
