package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a repository path lies in the project's layout: the trunk, branch or tag it belongs to
 * (its root path and name) and the path below that root.
 */
public final class LocationInfo {
    private static final String TRUNK = "trunk";
    private static final String BRANCHES = "branches";
    private static final String TAGS = "tags";

    private final LocationKind kind;
    private final FileKey rootPath;
    private final FileKey path;
    @Nullable
    private final String alias;

    /**
     * @param rootPath the trunk, branch or tag directory, below the repository root
     * @param path     the path below rootPath
     * @param alias    the branch or tag name; null for the trunk
     */
    public LocationInfo(@NotNull LocationKind kind, @NotNull FileKey rootPath, @NotNull FileKey path, @Nullable String alias) {
        this.kind = kind;
        this.rootPath = rootPath;
        this.path = path;
        this.alias = alias;
    }

    @NotNull
    public LocationKind getKind() {
        return kind;
    }

    @NotNull
    public FileKey getRootPath() {
        return rootPath;
    }

    @NotNull
    public FileKey getPath() {
        return path;
    }

    /**
     * The branch or tag name; null for the trunk.
     */
    @Nullable
    public String getAlias() {
        return alias;
    }

    /**
     * Orders trunk before branches before tags, each by name.
     */
    @NotNull
    public Comparable<String> getSortKey() {
        return kind.ordinal() + ":" + (alias != null ? alias : "");
    }

    /**
     * "trunk", "branch 'NAME'" or "tag 'NAME'".
     */
    @NotNull
    public static String summarize(@NotNull LocationInfo info) {
        switch (info.kind) {
            case TRUNK:
                return TRUNK;
            case BRANCH:
                return "branch '" + info.alias + "'";
            case TAG:
                return "tag '" + info.alias + "'";
            default:
                return info.rootPath.append(info.path).toString();
        }
    }

    /**
     * Whether the path is a trunk directory of the standard layout (named "trunk").
     */
    public static boolean isTrunk(@NotNull FileKey path) {
        return TRUNK.equals(path.getName());
    }

    /**
     * Whether the path is a branch directory of the standard layout (directly below "branches").
     */
    public static boolean isBranch(@NotNull FileKey path) {
        return hasParentNamed(path, BRANCHES);
    }

    /**
     * Whether the path is a tag directory of the standard layout (directly below "tags").
     */
    public static boolean isTag(@NotNull FileKey path) {
        return hasParentNamed(path, TAGS);
    }

    private static boolean hasParentNamed(@NotNull FileKey path, @NotNull String name) {
        final FileKey parent = path.getParent();
        return parent != null && name.equals(parent.getName());
    }
}
