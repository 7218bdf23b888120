package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders items by the names a name provider gives them, in the shared name order (case-insensitive
 * first, then exact); also builds derived orders.
 */
public final class Comparators implements Comparator<Object> {

    @NotNull
    private final NameProvider2 names;

    public Comparators(@NotNull NameProvider2 names) {
        this.names = names;
    }

    /**
     * The shared name order.
     */
    public static int compareNames(@NotNull String name, @NotNull String otherName) {
        return ComparatorUtils.ALPHABETICAL.compare(name, otherName);
    }

    /**
     * The reverse of the order, so that with path orders children come before their parents.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public static <T> Comparator<T> of(@NotNull Comparator<? super T> order) {
        return (a, b) -> ((Comparator<T>) order).compare(b, a);
    }

    @Override
    public int compare(Object a, Object b) {
        return compareNames(names.getName(a), names.getName(b));
    }
}
