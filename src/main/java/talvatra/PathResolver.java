package talvatra;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface PathResolver {
    /**
     * Shared default resolver, used when no other resolver is supplied.
     */
    PathResolver DEFAULT = new DefaultPathResolver();

    @NotNull
    Path resolve(@NotNull Path normalizedBasePath, boolean resolveLinks) throws IOException;
}
