package talvatra;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names working-copy roots by their place within the root directories of a project.
 */
public final class RootPaths {
    private RootPaths() {
    }

    /**
     * The path of the root relative to the project root directory that holds it, with '/'
     * separators; the root's own name when no project root holds it; null when it is a project
     * root itself.
     */
    @Nullable
    public static String toRelativePath(@NotNull final Path root, @NotNull final PathList rootPaths) {
        for (final Path rootPath : rootPaths) {
            if (root.startsWith(rootPath)) {
                final String relative = rootPath.relativize(root).toString().replace(File.separatorChar, '/');
                return relative.isEmpty() ? null : relative;
            }
        }
        final Path name = root.getFileName();
        return name != null ? name.toString() : null;
    }
}
