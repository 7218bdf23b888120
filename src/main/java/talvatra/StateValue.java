package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state the repository reports for a working-copy node: what an update would bring to it.
 * Nodes whose remote state is not known carry null.
 */
public enum StateValue {
    UNCHANGED("Unchanged"),
    ADDED("Added"),
    MODIFIED("Modified"),
    REPLACED("Replaced"),
    DELETED("Deleted"),
    OBSTRUCTED("Obstructed");

    @NotNull
    private final String label;

    StateValue(@NotNull final String label) {
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    /**
     * The remote state of a path the repository reported; a record without an action is unchanged.
     */
    @NotNull
    public static StateValue fromChangeRecord(@NotNull final ChangeRecord record) {
        final NodeAction action = record.getAction();
        if (action == null) {
            return UNCHANGED;
        }
        return switch (action) {
            case added -> ADDED;
            case deleted -> DELETED;
            case modified -> MODIFIED;
            case replaced -> REPLACED;
        };
    }

    /**
     * Whether the repository holds a change for the node; false while its remote state is unknown.
     */
    public static boolean isChanged(@Nullable final StateValue state) {
        return state != null && state != UNCHANGED;
    }
}
