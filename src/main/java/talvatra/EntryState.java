package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;

/**
 * The state of an entry as commit and selection actions see it: its local change, or, for
 * revision entries, whether it is new, flagged, excluded from or unavailable for selection.
 */
public enum EntryState {
    UNCHANGED,
    MODIFIED,
    PROPERTIES_MODIFIED,
    ADDED,
    REMOVED,
    REPLACED,
    MERGED,
    MISSING,
    UNVERSIONED,
    CONFLICTED,
    PROPERTIES_CONFLICTED,
    TREE_CONFLICTED,
    NEW,
    FLAGGED,
    EXCLUDED,
    UNAVAILABLE;

    /**
     * The local change of a working-copy entry. States that no commit can handle (obstructed,
     * incomplete, inaccessible and the like) are UNAVAILABLE.
     */
    @NotNull
    public static EntryState of(@NotNull final EntryStatus status) {
        switch (status.getStatus()) {
            case unchanged:
                return status.getPropertyState() == AccessState.conflict ? PROPERTIES_CONFLICTED : UNCHANGED;
            case modified:
            case case_changed:
                if (status.getPropertyState() == AccessState.conflict) {
                    return PROPERTIES_CONFLICTED;
                }
                return status.getTextKind() != Status.Kind.modified && status.isPropertyModified() ? PROPERTIES_MODIFIED : MODIFIED;
            case added:
            case copied:
            case moved:
            case history_scheduled:
            case history_scheduled_modified:
                return ADDED;
            case removed:
                return REMOVED;
            case replaced:
                return REPLACED;
            case merged:
                return MERGED;
            case missing:
                return MISSING;
            case unversioned:
            case ignored:
                return UNVERSIONED;
            case conflict:
                return status.isTreeConflicted() ? TREE_CONFLICTED : CONFLICTED;
            default:
                return UNAVAILABLE;
        }
    }

    /**
     * An unmodifiable set of the given states.
     */
    @NotNull
    public static Set<EntryState> setOf(@NotNull final EntryState... states) {
        final EnumSet<EntryState> result = EnumSet.noneOf(EntryState.class);
        result.addAll(Arrays.asList(states));
        return Collections.unmodifiableSet(result);
    }

    /**
     * An unmodifiable set of the states of the set and the further states.
     */
    @NotNull
    public static Set<EntryState> union(@NotNull final Set<EntryState> states, @NotNull final EntryState... more) {
        final EnumSet<EntryState> result = EnumSet.noneOf(EntryState.class);
        result.addAll(states);
        result.addAll(Arrays.asList(more));
        return Collections.unmodifiableSet(result);
    }
}
