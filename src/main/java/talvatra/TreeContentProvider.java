/*
 * Supplies the children of each tree node to TreeSynchronizer, built from a model of groups,
 * projects and sorted-projects containers. With includeDefault, groups and sorted containers list
 * their own children. Without it, each group is flattened: empty groups vanish, and a sorted
 * container is replaced by its projects. A shared marker object stands for an empty slot and
 * becomes a node with a null value, which TreeDropHandler treats as a placeholder.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TreeContentProvider implements TreeSyncModel
{
    /**
     * Compared by identity. A node built from it holds null, and updateNode clears a node's value
     * when it sees the marker.
     */
    private static final Object NO_CHILDREN_MARKER = new Object();

    private final TreeNode2 rootNode;

    private final boolean includeDefault;

    /**
     * When set, each group listed in default mode gets a trailing placeholder, so a drop can land
     * at its end. TreeViewPanel passes its dirty flag here, which is set for the length of a drag.
     */
    private final boolean includeEmptyGroups;

    public TreeContentProvider(@NotNull TreeNode2 rootNode,
            boolean includeDefault, boolean includeEmptyGroups)
    {
        this.rootNode = rootNode;
        this.includeDefault = includeDefault;
        this.includeEmptyGroups = includeEmptyGroups;
    }

    @Override
    @NotNull
    public List getChildren(@NotNull TreeNode3 parentNode)
    {
        ProjectNode2 node = (ProjectNode2) ((Node) parentNode).getValue();
        if (node != null)
        {
            if (includeDefault)
            {
                TreeNode2 group = node.getTree();
                if (group != null)
                {
                    if (includeEmptyGroups)
                    {
                        // The list is copied so the appended marker does not touch the group's own
                        // child list.
                        List projects = new ArrayList(group.getChildren());
                        projects.add(NO_CHILDREN_MARKER);
                        return projects;
                    }
                    else
                    {
                        List projects = group.getChildren();
                        return projects;
                    }
                }
                else
                {
                    SortedProjects defaultLocation = node.getSortedProjects();
                    if (defaultLocation != null)
                    {
                        List projects = defaultLocation.getProjectsSortedByName();
                        // An empty sorted container still shows one placeholder, whether or not a
                        // drag is in progress.
                        List children = projects.size() > 0
                            ? projects
                            : Collections.singletonList(NO_CHILDREN_MARKER);
                        return children;
                    }
                }
            }
            else
            {
                TreeNode2 group = node.getTree();
                if (group != null)
                {
                    ArrayList projects = new ArrayList(group.getChildren());
                    flattenItems(projects);
                    return projects;
                }
            }
        }

        // Reached for placeholders, for nodes that are neither group nor sorted container, and, in
        // flat mode, for anything but a group.
        List empty = Collections.emptyList();
        return empty;
    }

    @Override
    @NotNull
    public TreeNode3 createNode(@NotNull Object value)
    {
        if (value == NO_CHILDREN_MARKER)
            return new Node(null);
        else
            return new Node((ProjectNode2) value);
    }

    @Override
    public boolean updateNode(@NotNull TreeNode3 parent, @NotNull Object value)
    {
        Node node = (Node) parent;

        // The marker always counts as a change, even when the node already holds null. Any other
        // value counts only when it is not the same object.
        if (value == NO_CHILDREN_MARKER)
        {
            node.setValue((Object) null);
            return true;
        }

        if (node.getValue() == value)
            return false;

        node.setValue((ProjectNode2) value);
        return true;
    }

    @Override
    public int compare(@NotNull TreeNode3 parent, @NotNull Object value)
    {
        // Placeholders are not ordered. Two values are ordered only when they share a container,
        // by their positions in its list: with projects [a, b, c], comparing c against a compares
        // index 2 with 0.
        if (!(value instanceof ProjectNode2)) // not a node
            return 0;

        Preconditions.check(includeDefault);

        ProjectNode2 pNode = (ProjectNode2) ((Node) parent).getValue();
        ProjectBuilder container = rootNode.findParent(pNode);
        ProjectBuilder otherContainer = rootNode.findParent((ProjectNode2) value);
        if (container != otherContainer)
            return 0;
        if (container == null)
            return 0;

        List projects;
        SortedProjects defaultLocation = container.getSortedProjects();
        if (defaultLocation != null)
            projects = defaultLocation.getProjectsSortedByName();
        else
            projects = container.getChildren();
        int idx1 = projects.indexOf(pNode);
        int idx2 = projects.indexOf(value);
        return ComparatorUtils.compare(idx1, idx2);
    }

    /**
     * Drops groups that are empty at any depth and splices the sorted container's projects, sorted
     * by name, in at its position. For example, [A, E, S], where E is an empty group and S holds y
     * and x, becomes [A, x, y]. The precondition requires the object returned by getSortedProjects
     * to be in the list itself.
     */
    private void flattenItems(List projectNodes)
    {
        SortedProjects defaultLocation = null;

        Iterator iterator = projectNodes.iterator();
        while (iterator.hasNext())
        {
            ProjectNode2 projectNode = (ProjectNode2) iterator.next();

            if (projectNode.getSortedProjects() != null)
            {
                Preconditions.check(defaultLocation == null, "there must not be 2 default "
                        + "insertion locations");

                defaultLocation = projectNode.getSortedProjects();
                continue;
            }

            TreeNode2 group = projectNode.getTree();
            if (group != null && isEmptyGroup(group))
                iterator.remove();
        }

        if (defaultLocation != null)
        {
            int idx = projectNodes.indexOf(defaultLocation);
            Preconditions.check(idx >= 0);

            projectNodes.remove(defaultLocation);
            projectNodes.addAll(idx, defaultLocation.getProjectsSortedByName());
        }
    }

    /**
     * A group is empty when it has no children, or when every child is a group or sorted container
     * that is itself empty. One project anywhere below makes it non-empty.
     */
    private boolean isEmptyGroup(ProjectBuilder parent)
    {
        Iterator iterator = parent.getChildren().iterator();
        while (iterator.hasNext())
        {
            ProjectNode2 projectNode = (ProjectNode2) iterator.next();
            ProjectBuilder container = getContainer(projectNode);
            if (container != null)
            {
                if (!isEmptyGroup(container))
                    return false;
            }
            else
                return false;
        }

        return true;
    }

    @Nullable
    private ProjectBuilder getContainer(ProjectNode2 projectNode)
    {
        // Prefers the group. A sorted container is returned only when there is no group, and null
        // marks a plain project.
        ProjectBuilder container = projectNode.getTree();
        if (container == null)
            container = projectNode.getSortedProjects();

        return container;
    }
}
