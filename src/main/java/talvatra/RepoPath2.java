/*
 * Identifies a node as a FileKey path under a RepoRoot and provides ancestry helpers over that
 * pair. Parents are built fresh by trimming the path and stop at FileKey.ROOT. findTop, getChain
 * and commonAncestor all walk that parent chain. Paths under different roots share no ancestor and
 * never contain each other. Equality needs both the path and the root to match, while the hash
 * uses only the path.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepoPath2 {
    public static RepoPath2 findTop(RepoPath2 path) {
        // Climbs until getParent reports the root path, so the result always has FileKey.ROOT as
        // its path and keeps the original root.
        while (path.getParent(false) != null) {
            path = path.getParent(false);
        }

        return path;
    }

    @Nullable
    public static RepoPath2 commonAncestor(RepoPath2 a, RepoPath2 b) {
        if (!a.getRoot().equals(b.getRoot()))
            return null;

        // The common FileKey prefix is found first, then a is walked upward until its path string
        // matches it; for example, /a/b/c and /a/b/d give the ancestor /a/b of a.
        FileKey common = PathUtil.commonAncestor(a.getPath(), b.getPath());
        RepoPath2 path = a;

        while (path != null && !path.getPath().getPath().equals(common.getPath())) {
            path = path.getParent(false);
        }

        return path;
    }

    /**
     * Ordered from the top down and including the path itself; for example, /a/b gives [ROOT, /a,
     * /a/b].
     */
    public static List getChain(RepoPath2 path) {
        List result = new ArrayList();

        for (RepoPath2 current = path; current != null; current = current.getParent(false)) {
            result.add(current);
        }

        Collections.reverse(result);
        return result;
    }

    @Nullable
    public static RepoPath2 findCommonAncestor(Collection paths) {
        RepoPath2 result = null;

        for (RepoPath2 next : (Collection<RepoPath2>) paths) {
            if (result == null) {
                result = next;
            } else {
                RepoPath2 ancestor = commonAncestor(result, next);
                if (ancestor == null)
                    return null;

                result = ancestor;
            }
        }

        return result;
    }

    @Nullable
    public static FileKey commonPath(RepoPath2 a, RepoPath2 b) {
        // Returns only the shared FileKey, not a RepoPath2; null when the roots differ or no
        // prefix exists.
        if (!a.root.equals(b.root))
            return null;

        FileKey prefix = PathUtil.commonAncestor(a.path, b.path);
        return prefix != null ? FileKey.fromString(prefix.getPath()) : null;
    }

    public static RepoPath2 append(RepoPath2 parent, String name) {
        return append(parent, FileKey.fromString(name));
    }

    public static RepoPath2 append(RepoPath2 parent, FileKey name) {
        // The child keeps the parent's root; only the path is extended.
        FileKey newPath = parent.path.resolve(name.getPath());
        return new RepoPath2(newPath, parent.root);
    }

    private final FileKey path;
    private final RepoRoot root;

    public RepoPath2(FileKey path, RepoRoot root) {
        this.path = path;
        this.root = root;
    }

    public int hashCode() {
        // Hashes only the path, matching equals, which also compares roots.
        return this.path.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == this.getClass()) {
            RepoPath2 other = (RepoPath2) obj;
            return this.path.equals(other.path) && this.root.equals(other.root);
        } else {
            return false;
        }
    }

    public String toString() {
        return "[" + this.root.toString() + "] " + this.path.toString();
    }

    public FileKey getPath() {
        return this.path;
    }

    public String getDisplayPath() {
        String displayRoot = this.root.getDisplayName();
        String result = PathUtil.getDisplayPath(this.path);
        if (Platform.isWindows())
            result = result.replace('/', '\\');

        // The root's display name is prefixed in brackets only when one is set; otherwise the bare
        // path is returned.
        return displayRoot != null ? "[" + displayRoot + "] " + result : result;
    }

    @Nullable
    public RepoPath2 getParent(boolean fail) {
        if (this.path.equals(FileKey.ROOT)) {
            if (!fail)
                return null;

            throw new CacheException2();
        } else
            return new RepoPath2(this.path.getParent(), this.root);
    }

    @NotNull
    public RepoPath2 requireParent() {
        if (this.path.equals(FileKey.ROOT))
            throw new CacheException2();

        return new RepoPath2(this.path.getParent(), this.root);
    }

    RepoRoot getRoot() {
        return this.root;
    }

    public boolean isRoot() {
        return FileKey.ROOT.equals(this.path);
    }

    public String getName() {
        return this.path.getName();
    }

    @NotNull
    public Path toFilePath() {
        Path result = this.root.toFilePath(this.path);
        return result;
    }

    public boolean isAncestorOf(RepoPath2 descendant, boolean includeSelf) {
        // A root mismatch gives false. Otherwise it is true for a strict ancestor, or for an equal
        // path string when includeSelf is set.
        return !this.root.equals(descendant.root) ? false : FileKey.fromString(this.path.getPath()).isStrictAncestorOf(descendant.path) || includeSelf && this.path.getPath().equals(descendant.path.getPath());
    }

    public String getRelativePath() {
        // Drops the first character of the path string, so "/a/b" gives "a/b".
        return this.path.getPath().substring(1);
    }

}
