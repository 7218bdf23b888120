package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Turns paths relative to a directory of a working copy, as status walks report them, into
 * repository locations.
 */
public final class NodeLocator {
    private final Path base;

    private NodeLocator(@NotNull final Path base) {
        this.base = base;
    }

    /**
     * A locator for paths relative to the given subdirectory of the working copy root; an empty
     * subdirectory means the root itself.
     */
    @NotNull
    public static NodeLocator create(@NotNull final Path workingCopyRoot, @NotNull final String subdirectory) {
        return new NodeLocator(subdirectory.isEmpty() ? workingCopyRoot : workingCopyRoot.resolve(subdirectory));
    }

    @NotNull
    public ReposLocation locate(@NotNull final FileKey relativePath, final NodeInfo kind) {
        return SourceUrls.of(RepoRoot.EMPTY).locate(FileKey.resolvePath(base, relativePath), kind);
    }
}
