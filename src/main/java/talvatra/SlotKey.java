package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Position of a text slot in a status bar; slots are laid out in ascending order.
 */
public final class SlotKey implements Comparable<SlotKey> {

    private final int index;

    public SlotKey(int index) {
        this.index = index;
    }

    @Override
    public int compareTo(@NotNull SlotKey other) {
        return Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SlotKey && ((SlotKey) obj).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
