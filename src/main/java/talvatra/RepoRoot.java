/*
 * Names the base that repository paths hang from, as a normalized forward-slash path string plus
 * an optional display name, and maps FileKeys under it to file-system Paths. Identity rests on the
 * path string alone; the display name only affects toString and display paths. EMPTY, with an
 * empty path, treats keys as file-system paths in their own right.
 */
package talvatra;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

public class RepoRoot {
    public static final RepoRoot EMPTY = new RepoRoot("", null);
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.file");

    public static RepoRoot rootOf(RepoPath2 path) {
        return path.getRoot();
    }

    @Nullable
    private final String path;
    @Nullable
    private final String displayName;

    public RepoRoot(Path path, @Nullable String displayName) {
        // A null path yields an empty string, the same path as EMPTY; platform separators become
        // '/', so Windows backslashes are normalized.
        this(path != null ? PathNames.toPortableString(WriterUtils.normalize(path, LOG)).replace(File.separatorChar, '/') : "", displayName);
    }

    private RepoRoot(@NotNull String path, @Nullable String displayName) {
        this.path = path;
        this.displayName = displayName;
    }

    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == this.getClass()) {
            RepoRoot other = (RepoRoot) obj;
            // The display name is ignored, so two roots with the same path but different labels
            // are equal.
            return Objects.equals(this.path, other.path);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.path != null ? this.path.hashCode() : 0;
    }

    @Nullable
    public String toString() {
        // The display name takes precedence over the path.
        if (this.displayName != null)
            return this.displayName;
        else if (this.path != null)
            return this.path;
        else
            return null;
    }

    public String getPath() {
        return this.path;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * With an empty base, an absolute relative path is used as is. A bare Windows drive such as
     * "C:" gets "/" appended, so it names the drive root rather than the drive's current
     * directory. Anything else falls back to the key's full path string. With a base, the root key
     * maps to the base itself and other keys are resolved beneath it.
     */
    Path toFilePath(FileKey path) {
        if (this.path.length() == 0) {
            String relativePath = path.getRelativePath();
            Path result = PathNames.tryToPath(relativePath);
            if (result != null && result.isAbsolute())
                return result;
            else
                return Platform.isWindows() && relativePath.endsWith(":") ? Paths.get(relativePath + "/") : Paths.get(path.getPath());
        } else
            return path.equals(FileKey.ROOT) ? Paths.get(this.path) : PathNames.resolve(this.path, path.getRelativePath());
    }

}
