package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookups in a tree of change entries.
 */
public final class ChangeUtil {
    private ChangeUtil() {
    }

    /**
     * The entry at the repository path below the root, the root itself for its own path; the
     * fallback when the tree holds no entry there.
     */
    @Nullable
    public static ChangeEntry findEntry(@NotNull final ChangeEntry root, @NotNull final RepoPath2 path, @Nullable final ChangeEntry fallback) {
        return findEntry(root, path.getPath(), fallback);
    }

    @Nullable
    public static ChangeEntry findEntry(@NotNull final ChangeEntry root, @NotNull final FileKey path, @Nullable final ChangeEntry fallback) {
        final FileKey relative = path.relativize(root.getRepoPath().getPath());
        if (relative == null) {
            return fallback;
        }
        ChangeEntry entry = root;
        for (final String segment : relative.getSegments()) {
            ChangeEntry child = null;
            for (final Object o : entry.getChildren()) {
                final ChangeEntry candidate = (ChangeEntry) o;
                if (segment.equals(candidate.getRepoPath().getName())) {
                    child = candidate;
                    break;
                }
            }
            if (child == null) {
                return fallback;
            }
            entry = child;
        }
        return entry;
    }
}
