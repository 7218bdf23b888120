/*
 * Delete-key action that removes selected projects and project groups from the project tree after
 * a confirmation. isDeletable gates it. confirmAndDelete builds a question and a warning from the
 * selection and opens a dialog with a DeleteCallback holding this action and the selection.
 * removeNodes, which is package-visible, edits the tree. It takes each node out of its
 * sorted-projects list or its parent group, moves a deleted group's children up into the group's
 * place, and then selects a neighbour.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

final class DeleteAction extends BaseTask {
  private final ProjectManagerDialog projectManager;
  private final ActionContext2 context;

  public DeleteAction(@NotNull SelectionContext ctx, @NotNull ProjectManagerDialog projectManager, @NotNull ActionContext2 context) {
    super(ctx);
    this.projectManager = projectManager;
    this.context = context;

    setName(Strings.getDeleteLabel());
    setKeystroke(KeyBinding.of(SWT.NONE, SWT.DEL));
    updateState();
  }

  /**
   * Returns false for an empty selection, for a node with a null value, for a node inside a sorted
   * sub tree, and for a project that is open. Groups pass without any open check.
   */
  protected boolean isDeletable(@NotNull SelectionContext ctx) {
    List<Node> toDelete = ctx.getSelectedNodes();
    if (toDelete.isEmpty()) {
      // must select at least one item to delete
      return false;
    }

    for (Iterator<Node> iterator = toDelete.iterator(); iterator.hasNext();) {
      Node node = iterator.next();
      ProjectNode2 projectNode = (ProjectNode2) node.getValue();

      if (projectNode == null) {
        return false;
      }

      if (projectNode.getSortedProjects() != null) {
        // nodes of a sorted sub tree can't be deleted
        return false;
      }

      // groups can always be deleted
      TreeNode2 myData = projectNode.getTree();
      // The group test comes before the project lookup, so a group never reaches the open check
      // below.
      if (myData != null) continue;
      Project3 deletableProject = projectNode.getProject();
      if (deletableProject == null) return false;

      // open projects can't be deleted
      if (!projectManager.isNotOpen(deletableProject.getProjectId())) {
        return false;
      }
    }

    return true;
  }

  protected void confirmAndDelete(@NotNull SelectionContext ctx) {
    List selection = ctx.getSelectedNodes();

    CheckboxDialog dlg = new CheckboxDialog(
        null,
        "Delete",
        buildConfirmQuestion(selection),
        buildDeleteWarning(selection),
        "Delete",
        false,
        context
    );

    dlg.open(new DeleteCallback(this, selection));
  }

  /**
   * The new selection is worked out before any removal, because the indices and children it reads
   * change once nodes are removed. Example: a single project at index 2 of 5 children selects the
   * child at index 3. At index 4, the last child, nothing is selected.
   */
  void removeNodes(List selection) {
    TreeNode2 root = projectManager.getTreeController().getRootNode();

    // select the right neighbor of a single project or the first child of a single group, if any
    ProjectNode2 newSelection = null;
    if (selection.size() == 1) {
      Node selected = (Node) selection.get(0);
      if (((ProjectNode2) selected.getRequiredValue()).getProject() != null) {
        TreeNode3 parent = selected.getParent();
        // The node came from this parent, so indexOf must find it, and the precondition enforces
        // that.
        int index = parent.indexOf(selected);

        Preconditions.check(index >= 0);

        if (index < parent.getChildCount() - 1) {
          TreeNode3 rightNeighbor = parent.getChild(index + 1);
          // A right neighbour that is not a Node leaves newSelection null.
          if (rightNeighbor instanceof Node) {
            newSelection = (ProjectNode2) ((Node) rightNeighbor).getValue();
          }
        }
      } else if (((ProjectNode2) selected.getRequiredValue()).getTree() != null) {
        // For a single group, the first child is chosen, if there is one.
        if (selected.getChildCount() > 0) {
          newSelection = (ProjectNode2) ((Node) selected.getChild(0)).getValue();
        }
      }
    }

    for (Iterator iterator1 = selection.iterator(); iterator1.hasNext();) {
      Node selectedNode1 = (Node) iterator1.next();
      ProjectNode2 deleted = (ProjectNode2) selectedNode1.getRequiredValue();

      Preconditions.check(deleted.getSortedProjects() == null, "can't delete insertion node");
      // A node that findParent cannot locate under the root is skipped.
      ProjectBuilder settingsBuilder = root.findParent(deleted);
      if (settingsBuilder == null) continue;

      SortedProjects sortedProjects = settingsBuilder.getSortedProjects();
      // In a sorted parent the node is taken out of the sorted list instead of a group's children.
      // checkNotNull requires the node to be a project there.
      if (sortedProjects != null) {
        // remove the project from the sorted projects
        sortedProjects.removeChild((Project3) Preconditions.checkNotNull(deleted.getProject()));
        continue;
      }

      TreeNode2 parent = (TreeNode2) Preconditions.checkNotNull(settingsBuilder.getTree());
      // The index is recorded before removal, so the group's children can be put back at its old
      // position.
      int index = parent.getChildren().indexOf(deleted);

      parent.removeChild(deleted);

      // delete a group
      TreeNode2 groupNode = deleted.getTree();
      if (groupNode == null) continue;

      // move the children of the deleted group up to the group's former position
      for (Iterator it = groupNode.getChildren().iterator(); it.hasNext(); index++) {
        parent.addChild((ProjectNode2) it.next(), index);
      }
    }

    // newSelection is null for any selection of more than one node and when no candidate was
    // found.
    projectManager.getTreeController().selectNode(newSelection);
  }

  /**
   * Counts projects and groups and keeps the first project's name, which is used only when exactly
   * one project is selected. A node that is neither throws CacheException2. Example: the project
   * 'Alpha' with 2 groups gives "Do you want to delete project 'Alpha' and the 2 project groups?".
   */
  private String buildConfirmQuestion(List selection) {
    String firstName = null;
    int projectNodes = 0;
    int groupNodes = 0;

    for (Iterator it = selection.iterator(); it.hasNext();) {
      Node node = (Node) it.next();
      ProjectNode2 projectNode = (ProjectNode2) node.getRequiredValue();

      Project3 deletableProject = projectNode.getProject();
      // A node with a project counts as a project even if it also has a tree, because this test
      // comes first.
      if (deletableProject != null) {
        projectNodes++;
        if (firstName == null) {
          firstName = deletableProject.getName();
        }
        continue;
      }

      TreeNode2 myData = projectNode.getTree();
      if (myData != null) {
        groupNodes++;
        continue;
      }

      throw new CacheException2("unexpected node " + Describer.describe(projectNode));
    }

    StringBuilder out = new StringBuilder();

    out.append("Do you want to delete ");
    if (projectNodes > 0) {
      if (projectNodes == 1) {
        out.append("project '").append(firstName).append("'");
      }
      else {
        out.append("the ").append(projectNodes).append(" projects");
      }

      if (groupNodes > 0) {
        out.append(" and ");
      }
    }

    if (groupNodes > 0) {
      if (groupNodes == 1) {
        out.append("the project group");
      }
      else {
        out.append("the ").append(groupNodes).append(" project groups");
      }
    }

    out.append("?");

    return out.toString();
  }

  /**
   * Adds one sentence for each kind present, in the order project then group, joined by a single
   * space when both are present. A node of neither kind throws, as it does in
   * buildConfirmQuestion.
   */
  private String buildDeleteWarning(List selection) {
    boolean projects = false, groups = false;

    for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
      Node node = (Node) iterator.next();
      ProjectNode2 projectNode = (ProjectNode2) node.getRequiredValue();

      if (projectNode.getProject() != null) {
        projects = true;
      }
      else if (projectNode.getTree() != null) {
        groups = true;
      }
      else {
        throw new CacheException2("unexpected node " + Describer.describe(projectNode));
      }
    }

    StringBuilder out = new StringBuilder();

    if (projects) {
      out.append("Deleting a project does not delete any file ");
      out.append("belonging to the project.");
    }

    if (projects && groups) out.append(" ");

    if (groups) {
      out.append("Deleting a project group moves contained projects one level up.");
    }

    return out.toString();
  }

  @Override
  protected void execute(@NotNull Object ctx) {
    confirmAndDelete((SelectionContext) ctx);
  }

  @Override
  protected boolean canRun(@NotNull Object ctx) {
    // The untyped context is the SelectionContext this action was built with.
    return isDeletable((SelectionContext) ctx);
  }
}
