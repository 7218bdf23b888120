package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where a path lies in the file system: the directory it is resolved from and the path below that
 * directory ("" for the directory itself).
 */
final class WcLocation {
    @NotNull
    private final Path root;
    @NotNull
    private final String relativePath;

    private WcLocation(@NotNull final Path root, @NotNull final String relativePath) {
        this.root = root;
        this.relativePath = relativePath;
    }

    @NotNull
    public static WcLocation create(@NotNull final Path root, @NotNull final String relativePath) {
        return new WcLocation(root, relativePath);
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    @NotNull
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public String toString() {
        return relativePath.isEmpty() ? root.toString() : root.resolve(relativePath).toString();
    }
}
