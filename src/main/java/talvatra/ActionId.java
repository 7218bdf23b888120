package talvatra;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/**
 * The identifier of an action, e.g. for its keystroke and menu placement; there is one instance per
 * id, so ids may be compared with ==.
 */
public final class ActionId {
    private static final ConcurrentMap<String, ActionId> IDS = new ConcurrentHashMap<>();

    @NotNull
    private final String id;

    private ActionId(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public static ActionId of(@NotNull String id) {
        return IDS.computeIfAbsent(id, ActionId::new);
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
