package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What is selected in a repository browser: a repository path, and whether it is a directory.
 */
public final class PathSelection {
    @NotNull
    private final FileKey path;
    private final boolean directory;

    public PathSelection(@NotNull final FileKey path, final boolean directory) {
        this.path = path;
        this.directory = directory;
    }

    @NotNull
    public FileKey getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }
}
