package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Scanner for paths a factory cannot handle: it scans nothing and changes no node.
 */
class EmptyStateScanner extends AbstractStateScanner {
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
    public boolean isConflicting(final DirectoryNode entry) {
        return false;
    }
}
