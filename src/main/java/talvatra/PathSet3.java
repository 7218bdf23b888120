/*
 * Copies the given collection into a HashSet, dropping duplicates, and exposes it read-only; later
 * changes to the source collection are not seen.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PathSet3 implements HasPropertyNames {
    private final Set items;

    public PathSet3(@NotNull Collection items) {
        this.items = new HashSet(items);
    }

    public Set getPropertyNames() {
        return Collections.unmodifiableSet(this.items);
    }

}
