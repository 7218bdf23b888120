package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the text shown for each element of a tree or table; the subclass names the elements.
 */
public abstract class BaseLabelProvider<T> {
    /**
     * The element's label; null for none.
     */
    @Nullable
    protected abstract String labelOf(@NotNull T element);

    /**
     * The text shown for the element; empty when it has no label.
     */
    @NotNull
    public String getText(@NotNull T element) {
        final String label = labelOf(element);
        return label != null ? label : "";
    }
}
