package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a path to its nearest ancestor, or itself, that is under version control, as the
 * session's working copy sees it.
 */
final class SessionPathResolver {
    @NotNull
    private final SvnSession session;
    @Nullable
    private SvnOperations operations;

    SessionPathResolver(@NotNull SvnSession session) {
        this.session = session;
    }

    /**
     * Null when neither the path nor any ancestor is versioned.
     */
    @Nullable
    public Path resolve(@NotNull Path path) {
        if (operations == null) {
            operations = session.createSession();
        }
        for (Path current = path; current != null; current = current.getParent()) {
            if (WorkingCopy.isManagedIn(current, operations)) {
                return current;
            }
        }
        return null;
    }
}
