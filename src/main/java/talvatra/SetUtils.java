package talvatra;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for sets and other collections of items.
 */
public final class SetUtils {
    private SetUtils() {
    }

    /** The items as a set, in their order; null gives an empty set. */
    @NotNull
    public static <T> Set<T> toSet(final Collection<? extends T> items) {
        return items == null ? new LinkedHashSet<>() : new LinkedHashSet<>(items);
    }

    /** Replaces the content of the target with the given items. */
    public static <T> void setContent(@NotNull final Collection<T> target, @NotNull final Collection<? extends T> content) {
        target.clear();
        target.addAll(content);
    }
}
