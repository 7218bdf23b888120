package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;

/**
 * What a merge did, or would do, to one path.
 */
public enum ChangeType3 {
    UNCHANGED,
    ADDED,
    REMOVED,
    MODIFIED,
    SKIPPED;

    /**
     * Maps the action of a merge notification; actions that change nothing, such as merge begin
     * or end, give UNCHANGED.
     */
    @NotNull
    public static ChangeType3 fromNotify(@NotNull final ClientNotifyInformation information) {
        switch (information.getAction()) {
            case update_add:
            case update_shadowed_add:
                return ADDED;
            case update_delete:
            case update_shadowed_delete:
                return REMOVED;
            case update_update:
            case update_shadowed_update:
            case update_replaced:
            case tree_conflict:
                return MODIFIED;
            case skip:
            case update_skip_obstruction:
            case update_skip_working_only:
            case update_skip_access_denied:
            case skip_conflicted:
                return SKIPPED;
            default:
                return UNCHANGED;
        }
    }
}
