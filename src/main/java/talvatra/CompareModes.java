package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What a compare action of the project window compares the selection with; one value per compare
 * action, used both for its tool and for its menu.
 */
public enum CompareModes {
    BASE, HEAD, REVISION, BRANCH, PREVIOUS, FILE;

    @NotNull
    public static CompareModes base() {
        return BASE;
    }

    @NotNull
    public static CompareModes head() {
        return HEAD;
    }

    @NotNull
    public static CompareModes revision() {
        return REVISION;
    }

    @NotNull
    public static CompareModes branch() {
        return BRANCH;
    }

    @NotNull
    public static CompareModes previous() {
        return PREVIOUS;
    }

    @NotNull
    public static CompareModes file() {
        return FILE;
    }
}
