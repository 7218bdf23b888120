package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of the tree of a merge's results: its child directories, the merge items of its files
 * and how the merge changed the directory itself.
 */
public final class MergeTreeNode implements TreeNode {
    @Nullable
    private final MergeTreeNode parent;
    @NotNull
    private final FileKey key;
    private final Map<String, MergeTreeNode> directories = new TreeMap<>();
    private final Map<String, Object> entries = new TreeMap<>();
    @Nullable
    private ChangeType3 changeType;
    @Nullable
    private ConflictStatus contentStatus;

    private MergeTreeNode(@Nullable final MergeTreeNode parent, @NotNull final FileKey key) {
        this.parent = parent;
        this.key = key;
    }

    /**
     * The root directory of a new, empty tree.
     */
    @NotNull
    public static MergeTreeNode createRoot() {
        return new MergeTreeNode(null, FileKey.ROOT);
    }

    /**
     * The node of the directory at the key, relative to the root; with create, missing directories
     * on the way are added, otherwise null is returned for them.
     */
    @Nullable
    public static MergeTreeNode findOrCreate(@NotNull final MergeTreeNode root, @NotNull final FileKey key, final boolean create) {
        MergeTreeNode node = root;
        for (String segment : key.getSegments()) {
            MergeTreeNode child = node.directories.get(segment);
            if (child == null) {
                if (!create) {
                    return null;
                }
                child = new MergeTreeNode(node, node.key.child(segment));
                node.directories.put(segment, child);
            }
            node = child;
        }
        return node;
    }

    @NotNull
    public FileKey getKey() {
        return key;
    }

    @NotNull
    @Override
    public String getName() {
        return key.getName();
    }

    @Nullable
    @Override
    public MergeTreeNode getParent() {
        return parent;
    }

    @NotNull
    @Override
    public List getChildren() {
        return new ArrayList<>(directories.values());
    }

    /**
     * The merge items of the directory's files, by file name.
     */
    @NotNull
    @Override
    public List getEntries() {
        return new ArrayList<>(entries.values());
    }

    @Nullable
    public Object getEntry(@NotNull final String name) {
        return entries.get(name);
    }

    public void putEntry(@NotNull final String name, @NotNull final Object entry) {
        entries.put(name, entry);
    }

    /**
     * How the merge changed the directory; null while it is unchanged.
     */
    @Nullable
    public ChangeType3 getChangeType() {
        return changeType;
    }

    @Nullable
    public ConflictStatus getContentStatus() {
        return contentStatus;
    }

    public void setStatus(@Nullable final ChangeType3 changeType, @Nullable final ConflictStatus contentStatus) {
        this.changeType = changeType;
        this.contentStatus = contentStatus;
    }
}
