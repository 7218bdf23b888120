/*
 * Renders a branch-tree cell's text and offers no tooltip. The text is the wrapped location's
 * name, or else the group's name. The generic renderCell and createTooltip overloads cast their
 * TreeNode3 argument to BranchTreeNode and delegate to the typed versions. getSelection returns
 * the renderer itself as the selection handler.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders branch tree nodes
 */
abstract class AbstractBranchRenderer extends CellRenderer implements NodeSelection2 {
  protected AbstractBranchRenderer() {
  }

  @Nullable
  public Glyph createTooltip(@NotNull BranchTreeNode element, @NotNull TreeColumnSpec column) {
    if (element == null) {
      reportNull(0);
    }

    if (column == null) {
      reportNull(1);
    }

    return null;
  }

  public void fillText(@NotNull BranchTreeNode element, @NotNull CellContext column, @NotNull Menu2 output) {
    if (element == null) {
      reportNull(2);
    }

    if (column == null) {
      reportNull(3);
    }

    if (output == null) {
      reportNull(4);
    }

    // A location row shows its node's name; for a RevisionNode3 that is the base name, with
    // @(revision-1) added once a revision is set. A group row shows its group name. The root row
    // has neither, so nothing is appended.
    if (element.node != null) {
      output.append(element.node.name());
    } else if (element.name != null) {
      output.append(element.name);
    }

  }

  @Override
  @Nullable
  public NodeSelection2 getSelection() {
    return this;
  }

  @Override
  public void renderCell(@NotNull TreeNode3 element, @NotNull CellContext column, @NotNull Menu2 output) {
    // The cast throws ClassCastException if the tree hands over any other node type.
    this.fillText((BranchTreeNode)element, column, output);
  }

  @Nullable
  public Glyph createTooltip(@NotNull TreeNode3 element, @NotNull TreeColumnSpec column) {
    return this.createTooltip((BranchTreeNode)element, column);
  }

  /**
   * Throws IllegalArgumentException naming an argument position picked by the case; call sites
   * reach it only on a null argument.
   */
  private static void reportNull(int i) {
    Object[] args = new Object[1];
    switch(i) {
      case 1:
      case 3:
        args[0] = "1";
        break;
      case 4:
        args[0] = "2";
        break;
      default:
        args[0] = "0";
        break;
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
