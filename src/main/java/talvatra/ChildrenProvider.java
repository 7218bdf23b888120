/*
 * Supplies a tree node's children by handing the request straight to the node itself.
 */
package talvatra;

import java.util.List;

public class ChildrenProvider implements Provider<TreeNode> {

    @Override
    public List getChildren(TreeNode parent) {
        return parent.getChildren();
    }
}
