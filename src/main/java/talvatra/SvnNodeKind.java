package talvatra;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The local state of a working-copy node as the model keeps it: the kind of item where only that
 * is known, else the state its last scan found.
 */
public enum SvnNodeKind {
    DEFAULT,
    NONE,
    UNKNOWN,
    FILE,
    DIRECTORY,
    SYMLINK,
    UNCHANGED,
    MODIFIED,
    PROPERTIES_MODIFIED,
    ADDED,
    ADDED_COPIED,
    ADDED_MOVED,
    COPIED,
    MOVED,
    HISTORY_SCHEDULED,
    HISTORY_SCHEDULED_MODIFIED,
    REMOVED,
    REPLACED,
    REPLACED_COPIED,
    REPLACED_MOVED,
    MERGED,
    MISSING,
    INCOMPLETE,
    OBSTRUCTED,
    CONFLICT,
    LOCKED,
    SWITCHED,
    EXTERNAL,
    NESTED_ROOT,
    AUXILIARY,
    EXCLUDED,
    IGNORED,
    UNVERSIONED,
    REMOTE;

    /**
     * The states of items under version control in this working copy.
     */
    public static final Set VERSIONED_KINDS = setOf(UNCHANGED, MODIFIED, PROPERTIES_MODIFIED, ADDED, ADDED_COPIED,
            ADDED_MOVED, COPIED, MOVED, HISTORY_SCHEDULED, HISTORY_SCHEDULED_MODIFIED, REMOVED, REPLACED, REPLACED_COPIED,
            REPLACED_MOVED, MERGED, MISSING, INCOMPLETE, OBSTRUCTED, CONFLICT, LOCKED, SWITCHED, EXTERNAL);

    /**
     * The states of versioned directories that exist on disk and can hold new items.
     */
    public static final Set DIRECTORY_KINDS = setOf(UNCHANGED, MODIFIED, PROPERTIES_MODIFIED, ADDED, ADDED_COPIED,
            ADDED_MOVED, COPIED, MOVED, HISTORY_SCHEDULED, HISTORY_SCHEDULED_MODIFIED, REPLACED, REPLACED_COPIED,
            REPLACED_MOVED, MERGED, CONFLICT, SWITCHED, EXTERNAL);

    /**
     * The states of items that can be scheduled for removal.
     */
    public static final Set REMOVABLE_KINDS = setOf(UNCHANGED, MODIFIED, PROPERTIES_MODIFIED, MERGED, MISSING, CONFLICT);

    public static final Set CONFLICTS = setOf(CONFLICT);

    /**
     * The state of a directory that can be marked replaced: an unchanged one, whose content may have
     * been put in place anew.
     */
    public static final SvnNodeKind SKIPPED = UNCHANGED;

    /**
     * The states of items that exist in the repository and so may carry a lock.
     */
    public static final Set UNLOCKABLE = setOf(UNCHANGED, MODIFIED, PROPERTIES_MODIFIED, MERGED, REMOVED, MISSING,
            CONFLICT, LOCKED, SWITCHED);

    @NotNull
    public static Set setOf(@NotNull final SvnNodeKind... kinds) {
        final Set result = EnumSet.noneOf(SvnNodeKind.class);
        Collections.addAll(result, kinds);
        return Collections.unmodifiableSet(result);
    }

    /**
     * The state of a scanned entry; a file external counts as external whatever its state.
     */
    @NotNull
    public static SvnNodeKind kindOf(@NotNull final EntryStatus status) {
        if (status.isFileExternal()) {
            return EXTERNAL;
        }
        return switch (status.getStatus()) {
            case unchanged -> UNCHANGED;
            case modified -> MODIFIED;
            case added -> ADDED;
            case copied -> COPIED;
            case moved -> MOVED;
            case history_scheduled -> HISTORY_SCHEDULED;
            case history_scheduled_modified -> HISTORY_SCHEDULED_MODIFIED;
            case removed -> REMOVED;
            case replaced -> REPLACED;
            case missing, case_changed -> MISSING;
            case incomplete -> INCOMPLETE;
            case obstructed -> OBSTRUCTED;
            case conflict -> CONFLICT;
            case merged -> MERGED;
            case inaccessible, phantom -> UNKNOWN;
            case ignored -> IGNORED;
            case unversioned -> UNVERSIONED;
            case remote -> REMOTE;
        };
    }

    public boolean isVersioned() {
        return VERSIONED_KINDS.contains(this);
    }

    /**
     * False only for the cleared state a node gets before it is scanned again.
     */
    public boolean isKnown() {
        return this != DEFAULT;
    }
}
