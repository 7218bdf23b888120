/*
 * Moves a tree's selection from a selected node with children to an ancestor of its leftmost leaf.
 * It walks down the first child at each level to a leaf. It then selects that leaf's parent, or
 * its grandparent when the leaf holds a TransactionEntry. The node chosen last is remembered, so
 * repeated calls that resolve to the same node leave the tree alone.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class DefaultSelectionApplier implements SelectionApplier {
  /**
   * Compared with equals against each newly resolved node; it is set after every successful select
   * and never cleared.
   */
  private Node lastSelected;

  @Override
  public void apply(@NotNull SelectableTree selectableTree) {
    if (selectableTree == null) {
      reportNullViolation(0);
    }
    Node selectedNode = (Node) selectableTree.getSelectedNode();
    // Nothing is selected when there is no selection or the selection is already a leaf.
    if (selectedNode == null || !selectedNode.hasChildren()) {
      return;
    }

    // Example: selection A, whose first child B has a childless first child C. C is the leaf, and
    // if C holds a TransactionEntry the walk steps up to B first.
    Node firstLeaf = firstLeaf(selectedNode);
    if (firstLeaf.getValue() instanceof TransactionEntry) {
      firstLeaf = resolveNode(firstLeaf);
    }

    // resolveNode below needs a parent, so a parentless node stops here instead of reaching it.
    if (firstLeaf.getParent() == null) {
      return;
    }

    Node node = resolveNode(firstLeaf);
    if (lastSelected != null && lastSelected.equals(node)) {
      return;
    }

    // true is passed as the expanded flag, the same slot updateContents uses when it restores a
    // selection.
    selectableTree.select(node, true);
    lastSelected = node;
  }

  @NotNull
  private static Node firstLeaf(@NotNull Node node) {
    if (node == null) {
      reportNullViolation(1);
    }
    if (!node.hasChildren()) {
      Node node1 = node;
      if (node1 == null) {
        reportNullViolation(2);
      }
      return node1;
    }
    // Only the first child is followed at each level, so recursion depth equals the tree depth
    // below the start node.
    return firstLeaf((Node) node.getChildren().get(0));
  }

  @NotNull
  private static Node resolveNode(TreeNode3 treeNode) {
    Node node = (Node) Preconditions.checkNotNull((Node) treeNode.getParent());
    if (node == null) {
      reportNullViolation(3);
    }
    return node;
  }

  /**
   * Indices 2 and 3 report a null return as IllegalStateException; indices 0 and 1 report a null
   * argument as IllegalArgumentException.
   */
  private static void reportNullViolation(int index) {
    String format;
    switch (index) {
      case 2:
      case 3:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int argCount;
    switch (index) {
      case 2:
      case 3:
        argCount = 0;
        break;
      default:
        argCount = 1;
        break;
    }
    Object[] args = new Object[argCount];
    switch (index) {
      case 2:
      case 3:
        break;
      default:
        args[0] = "0";
        break;
    }
    String message = String.format(format, args);
    RuntimeException exception;
    switch (index) {
      case 2:
      case 3:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }
}
