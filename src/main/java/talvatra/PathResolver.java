package talvatra;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PathResolver {
    /**
     * Shared default resolver, used when no other resolver is supplied.
     */
    PathResolver DEFAULT = new DefaultPathResolver();

    @NotNull
    Path resolve(@NotNull Path normalizedBasePath, boolean resolveLinks) throws IOException;

    /**
     * The text read as a local path and resolved; null when the text is not a valid path.
     */
    @Nullable
    default Path resolve(@NotNull String path) {
        try {
            return resolve(java.nio.file.Paths.get(path), false);
        } catch (java.nio.file.InvalidPathException | IOException e) {
            return null;
        }
    }
}
