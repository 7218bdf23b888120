package talvatra;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Records the directories a refresh changed and reports their nodes to the model's operation
 * listeners when flushed.
 */
final class ScanBookkeeper {
    @NotNull
    private final OperationNotifier notifier;
    @NotNull
    private final Object refreshLock;
    private final Map<VcsDirectory, Boolean> changed = new LinkedHashMap<>();

    /**
     * @param refreshLock the model's refresh lock, held while the changed directories are read
     */
    public ScanBookkeeper(@NotNull OperationNotifier notifier, @NotNull Object refreshLock) {
        this.notifier = notifier;
        this.refreshLock = refreshLock;
    }

    /**
     * @param recursive whether all directories below it changed as well
     */
    public synchronized void markChanged(@NotNull VcsDirectory directory, boolean recursive) {
        changed.merge(directory, recursive, Boolean::logicalOr);
    }

    /**
     * Reports every recorded directory once and forgets them; the listeners run outside the lock.
     */
    public void flush() {
        final Map<VcsDirectory, Boolean> directories;
        synchronized (this) {
            directories = new LinkedHashMap<>(changed);
            changed.clear();
        }
        final Set<DirectoryNode> nodes = new LinkedHashSet<>();
        synchronized (refreshLock) {
            for (final Map.Entry<VcsDirectory, Boolean> entry : directories.entrySet()) {
                collect(entry.getKey(), entry.getValue(), nodes);
            }
        }
        for (final DirectoryNode node : nodes) {
            notifier.fireEntryProcessed(node);
        }
    }

    private static void collect(@NotNull VcsDirectory directory, boolean recursive, @NotNull Set<DirectoryNode> nodes) {
        final DirectoryNode node = directory.getEntry();
        if (node != null) {
            nodes.add(node);
        }
        if (recursive) {
            for (final Object child : directory.getSubdirectories()) {
                collect((VcsDirectory) child, true, nodes);
            }
        }
    }
}
