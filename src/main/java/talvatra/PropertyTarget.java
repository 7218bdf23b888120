package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The item whose named values (its properties and what columns derive from its status) are being
 * filled in.
 */
public interface PropertyTarget {
    /**
     * Sets the value under the name; null removes it.
     */
    void setProperty(@NotNull String name, @Nullable Object value);
}
