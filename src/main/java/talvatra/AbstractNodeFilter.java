package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the text filters of a tree: turns the typed filter text into a predicate and names
 * each node by the key that the predicate is tested against.
 */
abstract class AbstractNodeFilter {

    /** Returns the predicate that the keys of the shown nodes must pass for the given text. */
    @NotNull
    public abstract Predicate<String> createFilter(@NotNull String text);

    /** Returns the key of a node that the filter tests, or null for a node that is never filtered. */
    @Nullable
    protected abstract String getNodeKey(@NotNull Object node);
}
