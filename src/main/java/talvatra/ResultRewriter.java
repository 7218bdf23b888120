package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites the result of merging a directory's scan into the partition stored for it. As its own
 * scanner (and factory) it rewrites the nodes already in the model without scanning the disk.
 */
abstract class ResultRewriter extends AbstractStateScanner implements ScannerFactory {

    @NotNull
    public abstract PartitionResult rewrite(@NotNull MergeResult merge);

    @Override
    @NotNull
    public StateScanner createScanner(FileKey root, WorkingCopyModel model, List depths, LocalState localState, boolean allowRemote) {
        return this;
    }

    @Override
    public void skipPath(Path realPath, FileKey svnPath, NodeContext node) {
    }

    /**
     * Reports every model node within the ranges again, each directory rewritten together with
     * its files.
     */
    @Override
    @Nullable
    public RangeSet processNode(RangeSet ranges, DirectoryNode directory, StateLookup lookup, EntryReporter reporter,
                                ScanContext scanContext, ChangeSink sink, NodeContext nodeContext) {
        final ChangeCollector2 collector = new ChangeCollector2(directory, lookup, sink, ranges, reporter);
        final RangeSet result = new RangeSet();
        for (final Entry entry : ranges.getEntries()) {
            final List nodes = new ArrayList();
            if (!collector.collectChanges(entry, nodes, result)) {
                continue;
            }
            final Map<FileKey, DirectoryNode> directories = new LinkedHashMap<>();
            final Map<FileKey, List> files = new HashMap<>();
            for (final FileNode node : (List<FileNode>) nodes) {
                if (collector.acceptNode(node)) {
                    continue;
                }
                if (node instanceof DirectoryNode) {
                    directories.put(node.getKey(), (DirectoryNode) node);
                } else {
                    files.computeIfAbsent(node.getKey().requireParent(), key -> new ArrayList()).add(node);
                }
            }
            for (final Map.Entry<FileKey, DirectoryNode> next : directories.entrySet()) {
                final List own = files.remove(next.getKey());
                final PartitionResult rewritten = rewrite(new MergeResult(next.getValue(), false,
                        own != null ? own : Collections.emptyList(), Collections.emptyList(), new ArrayList(), new ArrayList()));
                lookup.updateNode(rewritten.getEntry());
                for (final Object file : rewritten.getFiles()) {
                    lookup.updateStatus((FileNode2) file);
                }
            }
            // Files whose directory lies outside the ranges are kept as they are.
            for (final List rest : files.values()) {
                for (final Object file : rest) {
                    lookup.updateStatus((FileNode2) file);
                }
            }
            result.add(entry);
        }
        return result;
    }

    @Override
    public PartitionResult describe(MergeResult result) {
        return rewrite(result);
    }
}
