package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders entries by their paths in the given path order, then by depth.
 */
public final class EntryComparator implements Comparator<Entry> {
    @NotNull
    private final Comparator<? super FileKey> pathOrder;

    public EntryComparator(@NotNull Comparator<? super FileKey> pathOrder) {
        this.pathOrder = pathOrder;
    }

    @Override
    public int compare(Entry entry1, Entry entry2) {
        final int result = pathOrder.compare(entry1.getPath(), entry2.getPath());
        return result != 0 ? result : entry1.getDepth().compareTo(entry2.getDepth());
    }
}
