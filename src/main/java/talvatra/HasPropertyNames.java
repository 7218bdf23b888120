/*
 * Exposes an item's set of property names, which may be null.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public interface HasPropertyNames {
    @Nullable
    Set<String> getPropertyNames();
}
