package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Subversion properties of an item, by property name, with values already parsed (an EOL
 * style, a MIME type, a flag).
 */
public interface PropertyMap {
    /**
     * The parsed value of the property, or null when the item does not have it.
     */
    @Nullable
    Object get(@NotNull String name);
}
