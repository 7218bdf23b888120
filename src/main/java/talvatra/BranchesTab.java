/*
 * Builds the SWT control for the branches tab. It is a tree viewer over the BranchGroups root
 * whose values come from a CheckStateAdapter. Show-all, select-all and select-none actions are
 * registered on the viewer and listed in its context menu. createControl stores the viewer on the
 * owner; getFocusTargets and BranchGroups.flatten read it from there, so they depend on this
 * control existing.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

/**
 * The "Branches" tab showing the branch tree.
 */
class BranchesTab extends AbstractTab {
  final BranchGroups owner;

  BranchesTab(BranchGroups owner, String id, String caption, TabContainer results) {
    super(id, caption, results);
    this.owner = owner;
  }

  @Override
  protected Set getFocusTargets() {
    // Uses the viewer stored by createControl; before that treeViewer is null and this throws
    // NullPointerException.
    return Collections.singleton(this.owner.treeViewer.getControl());
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      reportNull(0);
    }

    CheckStateAdapter valueProvider = new CheckStateAdapter(this);
    // Stored on the owner so the BranchGroups methods work on the same tree.
    this.owner.treeViewer = CopyableTreeView.createDefault(parent, false, new Point(100, 100), valueProvider);
    // Hiding the nameless root puts the group rows at the top level.
    this.owner.treeViewer.setRootVisible(false);
    SelectionActionFactory factory = new BranchTreeActionFactory(this, valueProvider);
    final AbstractProgressTask showAllAction = factory.createShowAllAction();
    final AbstractProgressTask selectAllAction = factory.createSelectAllAction();
    final AbstractProgressTask selectNoneAction = factory.createSelectNoneAction();
    this.owner.treeViewer.registerAction(showAllAction);
    this.owner.treeViewer.registerAction(selectAllAction);
    this.owner.treeViewer.registerAction(selectNoneAction);
    // The context menu lists the same three action objects that were registered on the viewer.
    this.owner.treeViewer.setMenuContributor((MenuContributor) menu -> {
      menu.add(showAllAction);
      menu.add(selectAllAction);
      menu.add(selectNoneAction);
    });
    this.owner.treeViewer.setRootNode(this.owner.root);
    // Only the Branches group is expanded here, and only when it exists.
    if (this.owner.branchesGroup != null) {
      this.owner.treeViewer.setExpanded(this.owner.branchesGroup, true);
    }

    Tree treeControl = this.owner.treeViewer.getControl();
    if (treeControl == null) {
      reportNull(1);
    }

    return treeControl;
  }

  /**
   * Case 1 guards the returned control and throws IllegalStateException; other cases throw
   * IllegalArgumentException for argument 0.
   */
  private static void reportNull(int i) {
    String message;
    switch(i) {
      case 1:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
        break;
    }

    int size;
    switch(i) {
      case 1:
        size = 0;
        break;
      default:
        size = 1;
        break;
    }

    Object[] args = new Object[size];
    switch(i) {
      case 1:
        break;
      default:
        args[0] = "0";
        break;
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(i) {
      case 1:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
        break;
    }

    throw exception;
  }
}
