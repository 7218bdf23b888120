package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Scanner that rewrites the model nodes within its ranges one by one without scanning the disk:
 * each node is put back as {@code update} returns it.
 */
abstract class AbstractNodeScanner extends AbstractStateScanner {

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

    /**
     * @return the directory as it is to be, the node itself where nothing changes
     */
    @NotNull
    protected abstract DirectoryNode update(@NotNull DirectoryNode node, @NotNull NodeContext nodeContext);

    /**
     * @return the file as it is to be, the node itself where nothing changes
     */
    @NotNull
    protected abstract FileNode2 update(@NotNull FileNode2 node, @NotNull NodeContext nodeContext);
}
