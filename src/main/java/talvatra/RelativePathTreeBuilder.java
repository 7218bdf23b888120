/*
 * Builds a flat entry list from a node tree while recording each node's slash-separated path
 * relative to the root. The tree builder lambda first clears the shared path map and refills it
 * through register. It then walks the nodes depth-first, adding every entry to allVisible and,
 * when accept allows, to display. When the recursive flag is false, both the path map and the walk
 * cover only the root. The relative-directory column reads the map afterwards.
 */
package talvatra;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RelativePathTreeBuilder {

    /**
     * Maps each node to its relative path, with the root mapped to the empty string.
     * RelativeDirectoryLabel reads it directly.
     */
    final Map nodes = Maps.create();
    private boolean recursive;

    public RelativePathTreeBuilder() {
        this.recursive = true;
    }

    public Column relativeDirectoryColumn() {
        return new RelativeDirectoryLabel(this, "Relative Directory");
    }

    public TreeBuilder treeBuilder() {
        // The lambda returns null on both branches; its results go into display and allVisible.
        return (root, display, allVisible) -> {
            this.nodes.clear();
            if (root != null) {
                this.register((TreeNode) root, "", this.recursive);
            }

            if (root == null) {
                return null;
            } else {
                List workList = new LinkedList();
                workList.add(root);

                while (workList.size() > 0) {
                    TreeNode node = (TreeNode) workList.remove(0);
                    Iterator entries = node.getEntries().iterator();

                    while (entries.hasNext()) {
                        TreeEntry entry = (TreeEntry) entries.next();
                        if (this.accept(entry)) {
                            display.add(entry);
                        }

                        allVisible.add(entry);
                    }

                    if (this.recursive) {
                        // Children are inserted at the front of the work list, so a node's whole
                        // subtree is finished before its later siblings (preorder depth-first).
                        workList.addAll(0, node.getChildren());
                    }
                }

                return null;
            }
        };
    }

    /**
     * Accepts everything by default. An override can narrow what reaches display, while allVisible
     * still receives every entry.
     */
    protected boolean accept(TreeEntry entry) {
        return true;
    }

    public boolean isRecursive() {
        return this.recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    private void register(TreeNode node, String path, boolean recursive) {
        this.nodes.put(node, path);
        if (recursive) {
            Iterator children = node.getChildren().iterator();

            while (children.hasNext()) {
                TreeNode child = (TreeNode) children.next();
                // Each child's path extends its parent's path with '/' and the child's name.
                String childPath = StringUtil.join(path, "/", child.getName());
                this.register(child, childPath, true);
            }
        }

    }
}
