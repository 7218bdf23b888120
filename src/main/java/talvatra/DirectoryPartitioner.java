/*
 * Turns a MergeResult into a PartitionResult. On the first call it builds a scanner index from the
 * registry and reuses that index afterwards. It fills the shared builder from the merge's entry
 * and working copy, then sets flags for the added files and directories.
 */
package talvatra;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

class DirectoryPartitioner extends MergeResultProcessor
{
    private final StateBuilder builder = new StateBuilder();
    private final ChangeSetRegistry source;
    private Map index;

    public DirectoryPartitioner(@Nullable RegistryHolder registryHolder) {
        // A null holder leaves source null, and that null is passed on to buildIndex.
        source = registryHolder != null ? registryHolder.getRegistry() : null;
    }

    @Override
    public PartitionResult partition(MergeResult merge) {
        // The index is built lazily, once per partitioner, so later registry changes do not reach
        // it.
        if (index == null)
            index = LocalScanner.buildIndex(source);
        Collection addedItems = merge.getFiles();
        Collection addedDirs = merge.getDirectories();
        builder.start(merge.getEntry(), merge.getWorkingCopy());
        LocalScanner.updateFlags(builder, addedItems, addedDirs, index);
        return new PartitionResult(builder.build(), addedItems, addedDirs);
    }
}
