package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for lists and other collections; the methods that return a list return a new one.
 */
public final class Lists {
    private Lists() {
    }

    @NotNull
    public static <T> List<T> toList(@NotNull Collection<? extends T> collection) {
        return new ArrayList<>(collection);
    }

    /**
     * The elements in their natural order.
     */
    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<? extends T> collection) {
        return sorted(collection, null);
    }

    @NotNull
    public static <T> List<T> sorted(@NotNull Collection<? extends T> collection, @Nullable Comparator<? super T> comparator) {
        final List<T> result = new ArrayList<>(collection);
        result.sort(comparator);
        return result;
    }

    @NotNull
    public static <T> List<T> reversed(@NotNull List<? extends T> list) {
        final List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    @SafeVarargs
    @NotNull
    public static <T> List<T> concat(@NotNull List<? extends T>... lists) {
        final List<T> result = new ArrayList<>();
        for (List<? extends T> list : lists) {
            result.addAll(list);
        }
        return result;
    }

    @NotNull
    public static <T> List<T> filter(@NotNull Collection<? extends T> collection, @NotNull Predicate<? super T> predicate) {
        final List<T> result = new ArrayList<>();
        for (T element : collection) {
            if (predicate.test(element)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Adds the mapped elements to the target and returns the target.
     */
    @NotNull
    public static <S, T, C extends Collection<? super T>> C mapInto(@NotNull Collection<? extends S> source, @NotNull Function<? super S, ? extends T> mapping, @NotNull C target) {
        for (S element : source) {
            target.add(mapping.apply(element));
        }
        return target;
    }

    /**
     * The first element, or null for an empty list.
     */
    @Nullable
    public static <T> T first(@NotNull List<? extends T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The last element, or null if there is none.
     */
    @Nullable
    public static <T> T last(@NotNull Iterable<? extends T> iterable) {
        T last = null;
        for (Iterator<? extends T> it = iterable.iterator(); it.hasNext(); ) {
            last = it.next();
        }
        return last;
    }

    @SafeVarargs
    @NotNull
    public static <T> Set<T> asSet(T first, T... rest) {
        final Set<T> result = new LinkedHashSet<>();
        result.add(first);
        Collections.addAll(result, rest);
        return result;
    }

    /**
     * Searches the list, sorted by the comparator, for the key: the index where it is found, or
     * -(insertion point) - 1. With lowest, the lowest of several equal elements is returned.
     */
    public static <T> int binarySearch(@NotNull List<? extends T> list, T key, @NotNull Comparator<? super T> comparator, boolean lowest) {
        int index = Collections.binarySearch(list, key, comparator);
        if (lowest) {
            while (index > 0 && comparator.compare(list.get(index - 1), key) == 0) {
                index--;
            }
        }
        return index;
    }

    /**
     * Makes the target hold just the elements of the source.
     */
    public static <T> void replaceContents(@NotNull Collection<T> target, @NotNull Collection<? extends T> source) {
        target.clear();
        target.addAll(source);
    }

    public static void removeNulls(@NotNull Collection<?> collection) {
        collection.removeIf(Objects::isNull);
    }

    /**
     * Fixes an array list at its current size, once it has been filled.
     */
    public static void freeze(@NotNull List<?> list) {
        if (list instanceof ArrayList) {
            ((ArrayList<?>)list).trimToSize();
        }
    }
}
