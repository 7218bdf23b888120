package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line changes between the two sides of a file and the configuration they were computed
 * with; no changes (null) when no line diff was possible.
 */
public final class DiffTable {
    @Nullable
    private final List<LineChange> changes;
    @NotNull
    private final DiffConfig config;

    public DiffTable(@Nullable final List<LineChange> changes, @NotNull final DiffConfig config) {
        this.changes = changes;
        this.config = config;
    }

    @Nullable
    public List<LineChange> getChanges() {
        return changes;
    }

    @NotNull
    public DiffConfig getConfig() {
        return config;
    }
}
