package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the first nodes and root statuses of a working-copy model, and turns selected nodes into
 * the paths, locations and common directories that actions work on.
 */
public final class NodeFactory {

    @NotNull
    private final RepoRoot root;
    @NotNull
    private final SvnSession session;
    @NotNull
    private final EntryMatcher entryMatcher = new EntryMatcher() {
        @Override
        public boolean matchesFile(final FileNode2 f1, final FileNode2 f2) {
            return f1.getKey().equals(f2.getKey()) && f1.getKind() == f2.getKind();
        }

        @Override
        public boolean matchesEntry(final DirectoryNode e1, final DirectoryNode e2) {
            return e1.getKey().equals(e2.getKey()) && e1.getContext() == e2.getContext();
        }
    };

    public NodeFactory(@NotNull final RepoRoot root, @NotNull final SvnSession session) {
        this.root = root;
        this.session = session;
    }

    /**
     * The status of the working-copy root at the given path of the model, read from disk.
     */
    @NotNull
    public Status2 createVcsInfo(@NotNull final Path path, @NotNull final FileKey key) {
        return LocalScannerFactory.statusOf(path, new RepoPath2(key, root), session);
    }

    /**
     * A directory node that has not been scanned yet; its state is filled in by the first scan.
     */
    @NotNull
    public DirectoryNode createDirectoryNode(@NotNull final Path rootPath, @NotNull final FileKey key,
                                             @NotNull final NodeContext context) {
        final Status2 status = context.getStatus();
        final SvnUrl url = status != null && key.equals(context.getPath()) ? status.getUrl() : null;
        return new DirectoryNode(context, key, new RepoPath2(key, root), status, SvnNodeKind.DEFAULT, null, url,
                null, false, null, null, null, null, null, null, null,
                false, false, false, false, false, null,
                ModificationState.NONE, ModificationState.NONE, ChangeState.NONE, ChangeState.NONE, null, null);
    }

    /**
     * Decides whether a rescanned node stands for the same item as the node the model holds.
     */
    @NotNull
    public EntryMatcher getEntryFactory() {
        return entryMatcher;
    }

    @NotNull
    public String describeDirectory(@NotNull final DirectoryNode node) {
        return node.getName() + " [" + node.getKind() + (node.getState() != null ? ", remote " + node.getState() : "")
               + ", r" + node.getRevision() + (node.isScanned() ? "" : ", not scanned")
               + (node.isExternal() ? ", external" : "") + (node.isSwitched() ? ", switched" : "")
               + (node.isLocked() ? ", locked" : "") + ", " + node.getUrl() + "]";
    }

    @NotNull
    public String describeFile(@NotNull final FileNode2 node) {
        return node.getName() + " [" + node.getKind() + ", " + node.getChangeKind()
               + (node.getState() != null ? ", remote " + node.getState() : "") + ", r" + node.getRevision()
               + (node.isDirty() ? ", dirty" : "") + ", " + node.getUrl() + "]";
    }

    /**
     * The repository paths of the nodes, in selection order.
     *
     * @param filesOnly    whether directories are left out
     * @param topmostOnly  whether a path is left out when one of its ancestors is selected too, as
     *                     an action on the ancestor covers it
     */
    @NotNull
    public static List createNodes(@NotNull final Collection nodes, final boolean filesOnly, final boolean topmostOnly) {
        final Set<RepoPath2> paths = new LinkedHashSet<>();
        for (final Object o : nodes) {
            final FileNode node = (FileNode) o;
            if (!filesOnly || node.isFile()) {
                paths.add(node.getRepoPath());
            }
        }
        final List result = new ArrayList();
        for (final RepoPath2 path : paths) {
            if (!topmostOnly || !hasAncestorIn(path, paths)) {
                result.add(path);
            }
        }
        return result;
    }

    private static boolean hasAncestorIn(@NotNull final RepoPath2 path, @NotNull final Set<RepoPath2> paths) {
        for (RepoPath2 parent = path.getParent(false); parent != null; parent = parent.getParent(false)) {
            if (paths.contains(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The locations (path, file or directory) of the nodes.
     */
    @NotNull
    public static List toLocations(@NotNull final Collection nodes) {
        final List result = new ArrayList();
        for (final Object o : nodes) {
            result.add(((FileNode) o).getLocation());
        }
        return result;
    }

    /**
     * The nodes ordered by their repository paths.
     */
    @NotNull
    public static List toList(@NotNull final Set nodes) {
        final List result = new ArrayList(nodes);
        result.sort((o1, o2) -> RepoPathComparator2.INSTANCE.compare(((FileNode) o1).getRepoPath(), ((FileNode) o2).getRepoPath()));
        return result;
    }

    /**
     * The deepest directory holding all nodes, a directory counting as holding itself; null for no
     * nodes or nodes of different models.
     */
    @Nullable
    public static DirectoryNode commonParent(@NotNull final Collection nodes) {
        DirectoryNode common = null;
        for (final Object o : nodes) {
            final DirectoryNode dir = directoryOf((FileNode) o);
            if (dir == null) {
                return null;
            }
            if (common == null) {
                common = dir;
                continue;
            }
            if (common.getModel() != dir.getModel()) {
                return null;
            }
            while (!common.getKey().isAncestorOrSelfOf(dir.getKey())) {
                common = common.getParentNode();
                if (common == null) {
                    return null;
                }
            }
        }
        return common;
    }

    @Nullable
    private static DirectoryNode directoryOf(@NotNull final FileNode node) {
        return node instanceof DirectoryNode ? (DirectoryNode) node : node.getParentNode();
    }

    /**
     * The root directory of the working copy (possibly a nested one) the node belongs to.
     */
    @Nullable
    public static DirectoryNode nodeFor(@NotNull final FileNode node) {
        DirectoryNode dir = directoryOf(node);
        while (dir != null && !dir.getKey().equals(dir.getContext().getPath())) {
            dir = dir.getParentNode();
        }
        return dir;
    }

    /**
     * A node the tree holds for the path, else the fallback.
     */
    @Nullable
    public static FileNode findNode(@NotNull final NodeTree tree, @NotNull final RepoPath2 path, @Nullable final FileNode fallback) {
        final Set nodes = tree.get(path);
        return nodes.isEmpty() ? fallback : (FileNode) nodes.iterator().next();
    }

    /**
     * Whether the node is a scanned, versioned directory that commands can work on.
     */
    public static boolean isAcceptable(@NotNull final DirectoryNode node) {
        return node.isSafe() && node.isVersioned();
    }

    /**
     * Whether the node's URL differs from the one its parent's URL implies, as for working-copy
     * roots and externals.
     */
    public static boolean isChanged(@NotNull final DirectoryNode node) {
        final DirectoryNode parent = node.getParentNode();
        if (parent == null || parent.getUrl() == null) {
            return true;
        }
        final SvnUrl expected = parent.getUrl().appendPath(node.getKey().relativizeOrThrow(parent.getKey()));
        return !Objects.equals(expected, node.getUrl());
    }

    /**
     * The keys of the map whose values the filter holds.
     */
    @NotNull
    public static Set select(@NotNull final Map states, @NotNull final Collection filter) {
        final Set result = new LinkedHashSet();
        for (final Object o : states.entrySet()) {
            final Map.Entry entry = (Map.Entry) o;
            if (filter.contains(entry.getValue())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    @NotNull
    public static String toDisplayString(@NotNull final FileKey path) {
        return path.getPath();
    }
}
