package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Locates paths below a fixed list of root paths: a path is located relative to the first root
 * that contains it.
 */
public final class PathListSource implements SourceUrl {
    @NotNull
    private final List roots;

    public PathListSource(@NotNull List<Path> roots) {
        this.roots = new ArrayList(roots);
    }

    @NotNull
    @Override
    public ReposLocation locate(Path targetPath, NodeInfo kind) {
        final ReposLocation location = tryLocate(targetPath, kind);
        if (location == null) {
            throw new IllegalArgumentException("'" + targetPath + "' is not located below " + roots);
        }
        return location;
    }

    @Nullable
    @Override
    public ReposLocation tryLocate(Path targetPath, NodeInfo kind) {
        if (targetPath == null) {
            return null;
        }
        for (Object item : roots) {
            final Path root = (Path) item;
            if (targetPath.startsWith(root)) {
                final String relative = root.relativize(targetPath).toString().replace(java.io.File.separatorChar, '/');
                return new ReposLocation(new RepoPath2(FileKey.fromString(relative), new RepoRoot(root, null)),
                                         RepoLocationFactory.create(targetPath, kind, PathNames.toPathString(targetPath)));
            }
        }
        return null;
    }
}
