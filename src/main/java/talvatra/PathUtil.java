package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for repository paths ({@link FileKey}) and for local paths relative to a root.
 */
public final class PathUtil {

    private PathUtil() {
    }

    /**
     * The path as shown to the user, e.g. "/trunk/src".
     */
    @NotNull
    public static String getDisplayPath(@NotNull final FileKey path) {
        return path.getPath();
    }

    /**
     * ROOT, then each ancestor down to the path itself, e.g. "/", "/a", "/a/b" for "/a/b".
     */
    @NotNull
    public static List<FileKey> getAncestors(@NotNull final FileKey path) {
        final List<FileKey> result = new ArrayList<>();
        for (FileKey current = path; current != null; current = current.getParent()) {
            result.add(0, current);
        }
        return result;
    }

    /**
     * The ancestors between ROOT and the path, both left out, top first: "/a" for "/a/b".
     */
    @NotNull
    public static List<FileKey> getParents(@NotNull final FileKey path) {
        final List<FileKey> result = getAncestors(path);
        result.remove(result.size() - 1);
        result.remove(FileKey.ROOT);
        return result;
    }

    @NotNull
    public static FileKey commonAncestor(@NotNull final FileKey path1, @NotNull final FileKey path2) {
        FileKey result = path1;
        while (!result.isAncestorOrSelfOf(path2)) {
            result = result.requireParent();
        }
        return result;
    }

    /**
     * The deepest common ancestor of the paths, ROOT for none.
     */
    @NotNull
    public static FileKey commonAncestor(@NotNull final Collection<FileKey> paths) {
        final Iterator<FileKey> iterator = paths.iterator();
        if (!iterator.hasNext()) {
            return FileKey.ROOT;
        }
        FileKey result = iterator.next();
        while (iterator.hasNext()) {
            result = commonAncestor(result, iterator.next());
        }
        return result;
    }

    /**
     * The path below the root as repository path, ROOT for the root itself, null if the path is not
     * below it.
     */
    @Nullable
    public static FileKey relativize(@NotNull final Path root, @NotNull final Path path) {
        final Path relative = getRelativePath(root, path);
        if (relative == null) {
            return null;
        }
        return FileKey.fromString(PathNames.normalize(relative.toString()));
    }

    /**
     * The path relative to the root, the empty path for the root itself, null if the path is not
     * below it.
     */
    @Nullable
    public static Path getRelativePath(@NotNull final Path root, @NotNull final Path path) {
        final Path absoluteRoot = root.toAbsolutePath().normalize();
        final Path absolutePath = path.toAbsolutePath().normalize();
        if (!absolutePath.startsWith(absoluteRoot)) {
            return null;
        }
        return absoluteRoot.relativize(absolutePath);
    }

    /**
     * The absolute path with forward slashes; unless exact, lower case on file systems that ignore
     * case, so that such strings compare like the files.
     */
    @NotNull
    public static String getPathString(@NotNull final Path path, final boolean exact) {
        final String result = PathNames.normalize(path);
        return exact || !Platform.isCaseInsensitiveFileSystem() ? result : result.toLowerCase(Locale.ROOT);
    }

    @NotNull
    public static List<String> toStrings(@NotNull final List<FileKey> paths) {
        final List<String> result = new ArrayList<>(paths.size());
        for (final FileKey path : paths) {
            result.add(path.getPath());
        }
        return result;
    }

    @NotNull
    public static List<FileKey> fromStrings(@NotNull final List<String> paths) {
        final List<FileKey> result = new ArrayList<>(paths.size());
        for (final String path : paths) {
            result.add(FileKey.fromString(path));
        }
        return result;
    }
}
