/*
 * Wraps a ReposLocation so it can serve as a key identified by its path and directory flag.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class ItemKey {
    private final ReposLocation item;

    public ItemKey(@NotNull ReposLocation item) {
        this.item = item;
    }

    /**
     * Needs the exact same class, equal paths and equal isDirectory flags. The hash uses only the
     * path, so a file and a directory at one path share a bucket but stay distinct keys.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == this.getClass()) {
            ItemKey other = (ItemKey) obj;
            return this.item.getPath().equals(other.item.getPath()) && this.item.isDirectory() == other.item.isDirectory();
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.item.getPath().hashCode();
    }

    public ReposLocation getItem() {
        return this.item;
    }

}
