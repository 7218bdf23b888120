package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The nested working-copy roots a scan found added and removed.
 */
public final class SubmoduleChanges {
    @NotNull
    public final Set added;
    @NotNull
    public final Set removed;

    public SubmoduleChanges(@NotNull Set added, @NotNull Set removed) {
        this.added = added;
        this.removed = removed;
    }
}
