package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The values a property column collects for an item.
 */
public interface PropertyBag {
    /**
     * Sets the value under the name; null removes it.
     */
    void put(@NotNull String name, @Nullable Long value);
}
