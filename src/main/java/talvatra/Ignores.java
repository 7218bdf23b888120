package talvatra;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the working copy trees: the tree node that shows an item, the common parent of items,
 * revealing an item, and adding items to the svn:ignore property of their directories.
 */
final class Ignores {
    private static final String IGNORE_PROPERTY = "svn:ignore";

    private Ignores() {
    }

    /**
     * The node of the tree that shows the item, or null.
     */
    @Nullable
    static Node findNode(@NotNull final SelectableTree tree, @NotNull final Object item) {
        final TreeNode3 root = tree.getRoot();
        return root != null ? findNode(root, item) : null;
    }

    /**
     * The node at or below root that shows the item: the item itself, or an entry with the same
     * repository path; null if there is none.
     */
    @Nullable
    static Node findNode(@Nullable final TreeNode3 root, @NotNull final Object item) {
        if (root == null) {
            return null;
        }
        if (root instanceof Node node && matches(node.getValue(), item)) {
            return node;
        }
        for (final Object child : root.getChildren()) {
            final Node found = findNode((TreeNode3) child, item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The deepest node below root (a {@link Selectable} tree) whose path holds the directories of
     * all items; root itself if no child does. The options are the view's filters for files and
     * directories; every node of the model counts here.
     */
    @NotNull
    static Object findCommonParent(@NotNull final Object root, @NotNull final Set items, final IgnoreOptions fileOptions, final IgnoreOptions directoryOptions) {
        final List<RepoPath2> directories = new ArrayList<>();
        for (final Object item : items) {
            final RepoPath2 path = pathOf(item);
            if (path == null) {
                return root;
            }
            final RepoPath2 directory = path.getParent(false);
            directories.add(directory != null ? directory : path);
        }
        final RepoPath2 common = RepoPath2.findCommonAncestor(directories);
        if (common == null) {
            return root;
        }
        Object current = root;
        boolean descended = true;
        while (descended && current instanceof Selectable selectable) {
            descended = false;
            for (final Object child : selectable.getChildren()) {
                final RepoPath2 childPath = pathOf(child);
                if (childPath != null && childPath.isAncestorOf(common, true)) {
                    current = child;
                    descended = true;
                    break;
                }
            }
        }
        return current;
    }

    /**
     * Selects the item's node in the table and scrolls it into view; nothing happens if the table
     * does not show the item.
     */
    static void reveal(@Nullable final Object item, @NotNull final ItemTable table) {
        final Node node = item != null ? findNode(table.getTree(), item) : null;
        if (node == null) {
            return;
        }
        for (TreeNode3 parent = node.getParent(); parent instanceof Node parentNode; parent = parent.getParent()) {
            table.expand(parentNode);
        }
        table.selectNode(node);
        table.scrollToSelection();
    }

    /**
     * Adds the names of the items to the svn:ignore property of their directories (names already
     * there are kept once), then scans the working copy of root again so the items show as ignored;
     * with refresh, the table is refreshed as well. The options are the table's filters for files
     * and directories, which hide the ignored items after the scan where they say so.
     */
    static void ignore(@NotNull final DirectoryNode root, @NotNull final Set items, @NotNull final ItemTable table,
                       final IgnoreOptions fileOptions, final IgnoreOptions directoryOptions, final boolean refresh) {
        final Map<RepoPath2, Set<String>> namesByDirectory = new LinkedHashMap<>();
        for (final Object item : items) {
            final RepoPath2 path = pathOf(item);
            if (path == null || path.isRoot()) {
                continue;
            }
            namesByDirectory.computeIfAbsent(path.requireParent(), directory -> new LinkedHashSet<>()).add(path.getName());
        }
        if (namesByDirectory.isEmpty()) {
            return;
        }

        final SvnSession session = SvnSession.createDefault();
        try {
            final SvnOperations operations = session.createSession();
            for (final Map.Entry<RepoPath2, Set<String>> entry : namesByDirectory.entrySet()) {
                final RepoPath2 directory = entry.getKey();
                final byte[] value = (byte[]) operations.getProperties(directory.toFilePath()).get(IGNORE_PROPERTY);
                final Set<String> patterns = new LinkedHashSet<>();
                if (value != null) {
                    for (final String line : new String(value, StandardCharsets.UTF_8).split("\r?\n")) {
                        if (!line.trim().isEmpty()) {
                            patterns.add(line);
                        }
                    }
                }
                patterns.addAll(entry.getValue());
                final byte[] newValue = (String.join("\n", patterns) + "\n").getBytes(StandardCharsets.UTF_8);
                operations.setProperty(directory, IGNORE_PROPERTY, newValue, false);
            }
        }
        finally {
            session.dispose();
        }

        root.getModel().refreshRoot();
        if (refresh) {
            table.refresh();
        }
    }

    private static boolean matches(@Nullable final Object value, @NotNull final Object item) {
        if (value == item) {
            return true;
        }
        final RepoPath2 itemPath = pathOf(item);
        return itemPath != null && itemPath.equals(pathOf(value));
    }

    @Nullable
    private static RepoPath2 pathOf(@Nullable final Object item) {
        if (item instanceof FileNode node) {
            return node.getRepoPath();
        }
        if (item instanceof Selectable2 selectable) {
            return selectable.getRepoPath();
        }
        if (item instanceof Selectable selectable) {
            return selectable.getRepoPath();
        }
        return null;
    }
}
