package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory or file of the repository browser's tree: its URL and path in the repository, the
 * revision it is browsed at, and, once loaded, its children.
 */
public class SvnNode implements SvnSelection, BrowserNode, RepositoryNode, SelectedItem, NamedItem {
    @Nullable
    private final SvnNode parent;
    @NotNull
    private SvnUrl url;
    @NotNull
    private FileKey path;
    private final boolean directory;
    @Nullable
    private Long revision;
    private final List<SvnNode> children = new ArrayList<>();
    private boolean loaded;
    @Nullable
    private ExpandState state;
    @Nullable
    private NodeEntry entry;

    /**
     * @param path      the node's path in the repository
     * @param directory whether the node is a directory (and so can have children)
     * @param revision  the revision it is browsed at; null for HEAD
     */
    public SvnNode(@Nullable final SvnNode parent, @NotNull final SvnUrl url, @NotNull final FileKey path, final boolean directory,
                   @Nullable final Long revision) {
        this.parent = parent;
        this.url = url;
        this.path = path;
        this.directory = directory;
        this.revision = revision;
    }

    @Nullable
    public SvnNode getParent() {
        return parent;
    }

    @NotNull
    public SvnUrl getUrl() {
        return url;
    }

    protected void setUrl(@NotNull final SvnUrl url) {
        this.url = url;
    }

    /**
     * The URL of the directory holding the node; null for the repository root.
     */
    @Nullable
    public SvnUrl getParentUrl() {
        return url.getParent();
    }

    /**
     * The node's path in the repository.
     */
    @NotNull
    public FileKey getPath() {
        return path;
    }

    protected void setPath(@NotNull final FileKey path) {
        this.path = path;
    }

    @NotNull
    public String getName() {
        final String name = path.getName();
        return name != null ? name : "";
    }

    /**
     * The node's URL as the user reads and types it.
     */
    @NotNull
    public String getText() {
        return url.getRawUrl();
    }

    /**
     * The revision the node is browsed at; null for HEAD.
     */
    @Nullable
    public Long getRevision() {
        return revision;
    }

    public void setRevision(@Nullable final Long revision) {
        this.revision = revision;
    }

    /**
     * Whether the node is a file, which has no children.
     */
    public boolean isLeaf() {
        return !directory;
    }

    /**
     * Whether the node's children were read from the repository.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The children read from the repository, directories and files; empty until loaded.
     */
    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Replaces the children by those read from the repository; the node counts as loaded from then
     * on.
     */
    public void setChildren(@NotNull final List newChildren) {
        children.clear();
        for (final Object child : newChildren) {
            children.add((SvnNode) child);
        }
        loaded = true;
    }

    @NotNull
    public List getDirectories() {
        final List<SvnNode> directories = new ArrayList<>();
        for (final SvnNode child : children) {
            if (!child.isLeaf()) {
                directories.add(child);
            }
        }
        return directories;
    }

    @NotNull
    public List getFiles() {
        final List<SvnNode> files = new ArrayList<>();
        for (final SvnNode child : children) {
            if (child.isLeaf()) {
                files.add(child);
            }
        }
        return files;
    }

    /**
     * How the node stands in the repository's trunk, branches and tags layout; null when it is
     * none of them.
     */
    @Nullable
    public ExpandState getState() {
        return state;
    }

    public void setState(@Nullable final ExpandState state) {
        this.state = state;
    }

    /**
     * A file's row in the files table, as the repository listed it; null for a directory.
     */
    @Nullable
    public NodeEntry getEntry() {
        return entry;
    }

    public void setEntry(@Nullable final NodeEntry entry) {
        this.entry = entry;
    }
}
