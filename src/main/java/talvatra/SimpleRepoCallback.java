package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the directory that a repository URL of a log entry belongs to.
 */
public final class SimpleRepoCallback {
    private SimpleRepoCallback() {
    }

    /**
     * The parent directory of the URL within its repository; the URL itself when it is the
     * repository root or does not lie below the given root.
     */
    @NotNull
    public static SvnUrl resolveTarget(@NotNull final SvnUrl url, @Nullable final SvnUrl repositoryRoot) {
        if (repositoryRoot == null || url.equals(repositoryRoot) || !repositoryRoot.contains(url)) {
            return url;
        }
        final SvnUrl parent = url.getParent();
        return parent != null ? parent : url;
    }
}
