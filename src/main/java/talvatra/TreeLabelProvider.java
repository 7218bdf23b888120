/*
 * Supplies row text for TreeViewPanel's tree: the project's display name, or no text for
 * placeholders and for rows whose node is not a project.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeLabelProvider extends TreeTextProvider<Node>
{
    final TreeViewPanel owner;

    TreeLabelProvider(TreeViewPanel owner)
    {
        this.owner = owner;
    }

    @Override
    @Nullable
    protected String getItemText(@NotNull Node node)
    {
        ProjectNode2 projectNode = (ProjectNode2) node.getValue();
        if (projectNode == null)
            return null;

        Project3 p = projectNode.getProject();
        if (p == null)
            return null;

        return p.getProjectId().getDisplayName();
    }
}
