package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the parsed Subversion properties of an item, by property name, as property columns read
 * them from the item's raw properties.
 */
public interface PropertyWriter {
    /**
     * Stores the parsed value of the named property (an EOL style, a MIME type, a flag).
     */
    void set(@NotNull String name, @Nullable Object value);
}
