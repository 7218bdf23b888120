/*
 * Owns the project tree view and keeps it in step with a ProjectsConfig model. createControl must
 * run before setSelection, which loads the model, selects the recent project or the first row, and
 * may expand the first leaf. Later changes go through updateTree, which resynchronizes all rows
 * from rootNode and then may reselect and save. With expandOnShow, drag-and-drop is installed, and
 * TreeDropHandler drives the dirty flag that adds placeholder rows.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeViewPanel
{
    private final CellRenderer renderer;

    private final boolean expandOnShow;

    private CopyableTreeView tree;

    private SelectionContext treeRefresher;

    private TreeNode2 rootNode;

    private ProjectsConfig selection;

    /**
     * Set by TreeDropHandler for the length of a drag; refreshTree passes it on so that empty
     * slots show as placeholders.
     */
    boolean dirty;

    public TreeViewPanel(@NotNull CellRenderer renderer, boolean expandOnShow)
    {
        this.renderer = renderer;
        this.expandOnShow = expandOnShow;
    }

    public CopyableTreeView getTree()
    {
        return tree;
    }

    public SelectionContext getTreeRefresher()
    {
        return treeRefresher;
    }

    public TreeNode2 getRootNode()
    {
        return rootNode;
    }

    public void setSelection(@NotNull ProjectsConfig selection)
    {
        this.selection = selection;
        TreeNode2 root = selection.getTree();
        rootNode = root;

        tree.setRootNode(new Node(root));

        updateTree(null, false, false);

        Project2 activeProject = selection.getRecentProject();
        if (activeProject != null)
        {
            // The recent project must have a node in the model, or the precondition fails. Its row
            // may still be absent from the view, and then nothing is selected here.
            ProjectNode2 projectNode = (ProjectNode2) Preconditions.checkNotNull(root.findWorkingCopyNode(activeProject));
            Node node = findNode((Node) tree.getRoot(), projectNode);
            if (node != null)
            {
                tree.reveal(node);
                tree.select(node);
            }
        }

        // Falls back to the first row when the recent project was missing or not found.
        if (tree.getSelectionCount() == 0)
            tree.selectFirst();

        if (expandOnShow)
        {
            SortedProjects defaultLocation = root.firstLeaf();
            // Expands the row of the model's first leaf, which must exist in the view.
            Node defaultNode = (Node) Preconditions.checkNotNull(findNode((Node) tree.getRoot(), defaultLocation));
            tree.setExpanded(defaultNode, true);
        }
    }

    public void selectNode(@Nullable ProjectNode2 node)
    {
        // Valid only for panels with drag-and-drop. Unlike refreshGroup and refreshProject, it
        // also saves the configuration.
        Preconditions.check(expandOnShow);

        updateTree(node, true, true);
    }

    /**
     * Shows the renamed group and keeps it selected.
     */
    public void refreshGroup(@NotNull TreeNode2 group)
    {
        updateTree(group, true, false);
    }

    /**
     * Shows the renamed project and keeps it selected.
     */
    public void refreshProject(@NotNull Project3 project)
    {
        updateTree(project, true, false);
    }

    public Control createControl(@NotNull Point position, @NotNull Composite parent)
    {
        tree = CopyableTreeView.create(parent, false, position, renderer);
        tree.setRootVisible(false);
        treeRefresher = new SelectionContext(tree);
        TreeLabelProvider labeler = new TreeLabelProvider(this);
        TreeTextSupport.install(tree, labeler);

        if (expandOnShow)
            addListeners();

        return tree.getControl();
    }

    @NotNull
    public List getCheckedValues(boolean includeGroups)
    {
        List list = new ArrayList();
        for (Node node : (List<Node>) (List) tree.getCheckedNodes())
        {
            ProjectNode2 pn = (ProjectNode2) node.getValue();
            if (pn instanceof Project3)
            {
                Project3 p = (Project3) pn;
                list.add(p.getProjectId());
            }
            else
            {
                if (!includeGroups)
                    return Collections.emptyList();
            }
        }
        return list;
    }

    private void updateTree(@Nullable ProjectNode2 selection,
        boolean updateSelection, boolean storeSelection)
    {
        Node rootTreeNode = (Node) tree.getRoot();
        refreshTree();

        // A null selection with updateSelection set clears the tree's selection.
        if (updateSelection)
        {
            if (selection != null)
            {
                Node treeNode = findNode(rootTreeNode, selection);
                tree.select(treeNode);
                // The node keeps its group or project, whose name may have changed: its row is
                // drawn anew.
                if (treeNode != null)
                    treeNode.refresh();
            }
            else
                tree.select((Node) null);
        }

        if (storeSelection)
            this.selection.save();

        tree.refreshSelection();
    }

    private void addListeners()
    {
        // Rows without a value, the placeholders, cannot be dragged, and only move drops are
        // offered.
        TreeDragSource.attach(tree, DND.DROP_MOVE, (DragPredicate) (item) ->
        {
            Node node = (Node) item;
            return node.getValue() != null;
        });

        TreeDropSupport.install(tree, new TreeDropHandler(this));
    }

    final void refreshTree()
    {
        // A new provider per refresh picks up the current root and dirty flag, and nodes are
        // matched by the model value they hold.
        TreeContentProvider provider = new TreeContentProvider(rootNode, expandOnShow, dirty);
        TreeSynchronizer.synchronize(tree, provider, (TreeNode3 object) ->
        {
            Node node = (Node) object;
            return node.getValue();
        });
    }

    @Nullable
    private Node findNode(Node node, ProjectNode2 projectNode)
    {
        if (node.getValue() == projectNode)
            return node;

        for (Node n : (List<Node>) node.getChildren())
        {
            Node r = findNode(n, projectNode);
            if (r != null)
                return r;
        }
        return null;
    }
}
