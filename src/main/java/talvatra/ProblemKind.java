package talvatra;

import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Why an entry found while collecting the changes of a commit needs attention before it can be
 * committed.
 */
public enum ProblemKind implements UncommittableReason {
    MODIFIED_FILE,
    MODIFIED_DIR,
    MISSING_FILE,
    MISSING_DIR,
    OBSTRUCTED_FILE,
    OBSTRUCTED_DIR,
    TREE_CONFLICT,
    CONTENT_INACCESSIBLE,
    PHANTOM,
    INCONSISTENT_EOL,
    EOL_RESOLVED;

    /**
     * The kind the entry's state gives, telling files from directories by what is on disk (a
     * missing entry counts as file); null for states that need no attention here.
     */
    @Nullable
    public static ProblemKind classify(@NotNull final DirStatus status) {
        final boolean directory = Files.isDirectory(status.getPath());
        return switch (status.getStatus()) {
            case modified, history_scheduled_modified -> directory ? MODIFIED_DIR : MODIFIED_FILE;
            case missing -> directory ? MISSING_DIR : MISSING_FILE;
            case obstructed -> directory ? OBSTRUCTED_DIR : OBSTRUCTED_FILE;
            case conflict -> TREE_CONFLICT;
            case inaccessible -> CONTENT_INACCESSIBLE;
            case phantom -> PHANTOM;
            default -> null;
        };
    }
}
