package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item of a tree that is shown and sorted by its name.
 */
public interface NamedItem {
    @NotNull
    String getName();

    /**
     * The item above this one, or null for a top item.
     */
    @Nullable
    default Object getParent() {
        return null;
    }

    /**
     * The model the item belongs to; by default its parent.
     */
    @Nullable
    default Object getModel() {
        return getParent();
    }
}
