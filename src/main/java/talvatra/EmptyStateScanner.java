package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Scanner for paths a factory cannot handle: it scans nothing and changes no node.
 */
class EmptyStateScanner implements StateScanner {
    @Override
    public void prepare() {
    }

    @Override
    @Nullable
    public RangeSet processNode(final RangeSet entries, final DirectoryNode entry, final StateLookup lookup,
                                final EntryReporter iterator, final ScanContext context, final ChangeSink result,
                                final NodeContext node) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean shouldScanPath(final Path realPath, final FileKey svnPath, final NodeContext node) {
        // False would make the model take the path for gone and drop it.
        return true;
    }

    @Override
    public PartitionResult describe(final MergeResult result) {
        return result;
    }

    @Override
    public boolean isFiltered(final DirectoryNode entry) {
        return false;
    }

    @Override
    public boolean isConflicting(final DirectoryNode entry) {
        return false;
    }

    @Override
    public void markNode(final DirectoryNode directoryNode) {
    }

    @Override
    public void commit() {
    }
}
