package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * A RootResolver is a worker object to determine and cache the working copy root
 * of the given paths.
 */
public class RootResolver {
    private final SvnSession context;
    private final Map<Path, Path> cache;

    /**
     * Creates a new cache for the given session.
     *
     * @param context The context / session to use for determining the roots.
     */
    public RootResolver(SvnSession context) {
        this.context = context;

        cache = new HashMap<>();
    }

    /**
     * Returns the root of the given path. This may be the path itself.
     *
     * @param path The path to determine the root from.
     */
    public Path resolveRoot(Path path) {
        // A regular file is looked up by its containing folder.
        final Path folderPath = Files.isRegularFile(path) ? path.getParent() : path;
        Path rootPath = cache.get(folderPath);
        if (rootPath != null) {
            // A hit on the folder is also cached under the path itself.
            cache.put(path, rootPath);
            return rootPath;
        }

        // On a miss, the root is computed from the original path and recorded for each ancestor up
        // to, but not including, the root.
        Path newRootPath = WorkingCopy.resolveRoot(path, context);
        Path currentPath = path;

        while (currentPath != null && !currentPath.equals(newRootPath)) {
            rootPath = cache.get(currentPath);
            if (rootPath == null) {
                cache.put(currentPath, newRootPath);
                currentPath = currentPath.getParent();
            } else {
                // Reaching an ancestor that is already cached means the rest of the chain was
                // recorded earlier. If that ancestor has a different root, the call throws.
                if (!rootPath.equals(newRootPath)) {
                    throw new CacheException("Root for " + path + " is not unique/has changed during evaluation ("
                            + newRootPath + ", " + rootPath + ")");
                }

                break;
            }
        }

        return newRootPath;
    }
}
