/*
 * Handles drag-and-drop moves in TreeViewPanel's project tree. canDrop judges the hovered node,
 * its parent and the offset. moveNode re-adds the dragged node through attachNode, then inserts it
 * into a sorted container, beside a sibling or at a group's end, and selects it, which saves the
 * configuration. Drag start and drag end toggle the panel's dirty flag and refresh the tree.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class TreeDropHandler implements NodeMoveListener
{
    final TreeViewPanel owner;

    TreeDropHandler(TreeViewPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean isPlaceholder(@NotNull Node node)
    {
        // Placeholder rows are built from the content provider's marker and carry no value.
        return node.getValue() == null;
    }

    @Override
    public boolean canDrop(@NotNull Node mouseOverNode, @NotNull Node source, int locationOffset)
    {
        // moveNode reads a negative offset as before the hovered node, 0 as onto it, and a
        // positive offset as after it.
        ProjectNode2 targetGroupNode = (ProjectNode2) mouseOverNode.getValue();
        Node parent = (Node) mouseOverNode.getParent();
        ProjectNode2 targetNode = (ProjectNode2) parent.getValue();
        Preconditions.checkNotNull(targetNode);

        // A placeholder accepts only a before-drop, and only when its parent is a group, so it
        // stands for that group's end.
        if (targetGroupNode == null)
        {
            Preconditions.check(locationOffset == -1);
            return targetNode.getTree() != null;
        }
        // Only a project may be dropped onto a sorted container. Drops beside a node are refused
        // when that node's parent is a sorted container.
        if (targetGroupNode.getSortedProjects() != null && locationOffset == 0)
            return ((ProjectNode2) source.getValue()).getProject() != null;

        return targetNode.getSortedProjects() == null;
    }

    @Override
    public void moveNode(@NotNull Node node, @NotNull Node targetNode, int offset)
    {
        TreeNode2 rootNode = owner.getRootNode();

        ProjectNode2 source = (ProjectNode2) node.getValue();
        Preconditions.checkNotNull(source);
        attachNode(source, rootNode);

        ProjectNode2 target = (ProjectNode2) targetNode.getValue();
        // Dropping onto a sorted container puts the project at index 0 of its list.
        if (target != null && target.getSortedProjects() != null && offset == 0)
        {
            Project3 p = (Project3) Preconditions.checkNotNull(source.getProject());
            SortedProjects unmappedProjectsHolder = (SortedProjects) Preconditions.checkNotNull(target.getSortedProjects());
            unmappedProjectsHolder.addChild(p, 0);
        }
        else
        {
            TreeNode2 insertionParent;
            int insertionIndex;
            if (offset < 0)
            {
                if (target != null)
                {
                    ProjectBuilder container = (ProjectBuilder) Preconditions.checkNotNull(rootNode.findParent(target));
                    insertionParent = (TreeNode2) Preconditions.checkNotNull(container.getTree());
                    insertionIndex = insertionParent.getChildren().indexOf(target);
                }
                else
                {
                    // A placeholder sits after its group's children, so the node is appended; a
                    // group with 4 children gets it at index 4.
                    ProjectNode2 parentNode = (ProjectNode2) ((Node) targetNode.getParent()).getValue();
                    insertionParent = parentNode.getTree();
                    if (insertionParent == null)
                        throw new CacheException2("Parent node expected to be a group.");

                    insertionIndex = insertionParent.getChildren().size();
                }
            }
            else if (offset > 0)
            {
                // An after-drop on a placeholder returns without inserting or selecting;
                // attachNode has already run.
                if (target == null)
                    return;

                ProjectBuilder container = (ProjectBuilder) Preconditions.checkNotNull(rootNode.findParent(target));
                insertionParent = (TreeNode2) Preconditions.checkNotNull(container.getTree());
                // With siblings [a, b, c] and target b, the index is 1 + 1 = 2.
                insertionIndex = insertionParent.getChildren().indexOf(target) + 1;
            }
            else
            {
                TreeNode2 group = ((ProjectNode2) Preconditions.checkNotNull(target)).getTree();
                if (group == null)
                    throw new CacheException2("Group expected: " + Describer.describe(target));

                insertionParent = group;
                insertionIndex = insertionParent.getChildren().size();
            }

            insertionParent.addChild(source, insertionIndex);
        }

        owner.selectNode(source);
    }

    @Override
    public void onDragStart()
    {
        // While dirty, refreshTree gives groups trailing placeholder rows as drop slots.
        owner.dirty = true;
        owner.refreshTree();
    }

    @Override
    public void onDragEnd()
    {
        owner.dirty = false;
        owner.refreshTree();
    }

    /**
     * Adds the node to the container that currently holds it: at index 0 when that container is
     * sorted, which requires the node to be a project, and otherwise at the end of the group.
     */
    private void attachNode(ProjectNode2 projectNode, TreeNode2 rootNode)
    {
        ProjectBuilder container = (ProjectBuilder) Preconditions.checkNotNull(rootNode.findParent(projectNode));
        SortedProjects defaultLocation = container.getSortedProjects();
        if (defaultLocation != null)
            defaultLocation.addChild((Project3) Preconditions.checkNotNull(projectNode.getProject()), 0);
        else
            ((TreeNode2) Preconditions.checkNotNull(container.getTree())).addChild(projectNode, container.getChildren().size());
    }

    @Override
    public void checkMove(@NotNull List source, @NotNull Node targetNode, int offset)
    {
    }
}
