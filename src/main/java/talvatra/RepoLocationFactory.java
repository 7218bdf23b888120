package talvatra;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides whether a local path stands for a directory when a repository location is built for it.
 */
final class RepoLocationFactory {

    private RepoLocationFactory() {
    }

    /**
     * A known node kind decides; otherwise the file system is asked, through the native path
     * string where there is one, so that Windows long-path prefixes are kept.
     */
    static boolean create(@NotNull final Path path, @Nullable final NodeInfo node, @Nullable final String nativePath) {
        if (node != null && node != NodeInfo.UNKNOWN) {
            return node == NodeInfo.DIR;
        }
        return nativePath != null ? new File(nativePath).isDirectory() : Files.isDirectory(path);
    }
}
