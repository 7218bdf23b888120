package talvatra;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * The kind of an entry found while collecting the changes of a commit, with the action code the
 * collector handles it by; some kinds are the reasons an entry cannot be committed.
 */
public enum ProblemKind implements UncommittableReason {
    MODIFIED_FILE(SvnNodeKind.MODIFIED),
    MODIFIED_DIR(SvnNodeKind.MODIFIED),
    MISSING_FILE(SvnNodeKind.MISSING),
    MISSING_DIR(SvnNodeKind.MISSING),
    OBSTRUCTED_FILE(SvnNodeKind.OBSTRUCTED),
    OBSTRUCTED_DIR(SvnNodeKind.OBSTRUCTED),
    TREE_CONFLICT(SvnNodeKind.CONFLICT),
    CONTENT_INACCESSIBLE(SvnNodeKind.UNKNOWN),
    PHANTOM(SvnNodeKind.UNKNOWN),
    INCONSISTENT_EOL(SvnNodeKind.OBSTRUCTED),
    // A modified text file whose line endings do not match its eol-style: it cannot be committed
    // and is reported like an obstruction.
    EOL_RESOLVED(SvnNodeKind.OBSTRUCTED),
    UNCHANGED(SvnNodeKind.UNCHANGED),
    ADDED(SvnNodeKind.ADDED),
    COPIED(SvnNodeKind.COPIED),
    MOVED(SvnNodeKind.MOVED),
    HISTORY_SCHEDULED(SvnNodeKind.HISTORY_SCHEDULED),
    REMOVED(SvnNodeKind.REMOVED),
    REPLACED(SvnNodeKind.REPLACED),
    INCOMPLETE(SvnNodeKind.INCOMPLETE),
    MERGED(SvnNodeKind.MERGED),
    IGNORED(SvnNodeKind.IGNORED),
    UNVERSIONED(SvnNodeKind.UNVERSIONED),
    REMOTE(SvnNodeKind.REMOTE);

    @NotNull
    private final SvnNodeKind code;

    ProblemKind(@NotNull final SvnNodeKind code) {
        this.code = code;
    }

    /**
     * The action code the change collector handles the entry by.
     */
    @NotNull
    public SvnNodeKind getCode() {
        return code;
    }

    /**
     * The kind the entry's state gives, telling files from directories by what is on disk (a
     * missing entry counts as file).
     */
    @NotNull
    public static ProblemKind classify(@NotNull final DirStatus status) {
        final boolean directory = Files.isDirectory(status.getAbsolutePath());
        return switch (status.getStatus()) {
            case modified, history_scheduled_modified -> directory ? MODIFIED_DIR : MODIFIED_FILE;
            case missing, case_changed -> directory ? MISSING_DIR : MISSING_FILE;
            case obstructed -> directory ? OBSTRUCTED_DIR : OBSTRUCTED_FILE;
            case conflict -> TREE_CONFLICT;
            case inaccessible -> CONTENT_INACCESSIBLE;
            case phantom -> PHANTOM;
            case unchanged -> UNCHANGED;
            case added -> ADDED;
            case copied -> COPIED;
            case moved -> MOVED;
            case history_scheduled -> HISTORY_SCHEDULED;
            case removed -> REMOVED;
            case replaced -> REPLACED;
            case incomplete -> INCOMPLETE;
            case merged -> MERGED;
            case ignored -> IGNORED;
            case unversioned -> UNVERSIONED;
            case remote -> REMOTE;
        };
    }
}
