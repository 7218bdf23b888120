/*
 * Returns the real location of a path when the path is a symbolic link, or when link resolution is
 * requested and the path exists. Otherwise the path comes back unchanged.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class DefaultPathResolver implements PathResolver {

    @NotNull
    @Override
    public Path resolve(@NotNull Path basePath, boolean resolveLinks) throws IOException {
        // toRealPath throws IOException for a link whose target is missing, and that exception
        // reaches the caller.
        Path resolved = this.shouldResolve(basePath, resolveLinks) ? basePath.toRealPath() : basePath;
        return resolved;
    }

    private boolean shouldResolve(@NotNull Path basePath, boolean resolveLinks) {
        if (Files.isSymbolicLink(basePath)) {
            return true;
        } else {
            return resolveLinks && (Files.exists(basePath) || Files.isDirectory(basePath));
        }
    }

}
