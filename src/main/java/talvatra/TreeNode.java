package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A directory node of a tree that lists entries under directories (the changed paths of a
 * revision, the files of a diff): it has child directory nodes and the entries it holds.
 */
public interface TreeNode extends NamedItem {
    /**
     * The child directory nodes, in display order.
     */
    @NotNull
    List getChildren();

    /**
     * The entries ({@link TreeEntry}) the node holds, in display order.
     */
    @NotNull
    List getEntries();

    /**
     * The node's path as shown in the tree; by default its name.
     */
    @NotNull
    default String getPath() {
        return getName();
    }
}
