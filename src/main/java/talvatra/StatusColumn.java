/*
 * Shows each node's local status as text, adding which parts are modified or conflicted and any
 * tree conflict reason, and sorts nodes by status. Sorting treats any tree-conflicted node as
 * CONFLICTED through getEffectiveStatus, so it groups with other conflicts even when its change
 * kind differs.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class StatusColumn extends TextColumnBase {
  public static final String columnName = FileTableTexts.getLocalStateTitle();

  public StatusColumn() {
    super(columnName);
  }

  public int compareStatus(@NotNull FileNode2 leftNode, @NotNull FileNode2 rightNode, boolean ascending) {
    CollectionUtils left = getEffectiveStatus(leftNode);
    CollectionUtils right = getEffectiveStatus(rightNode);

    // Two MODIFIED nodes are ordered by property state first and fall back to content state only
    // on a tie, with the direction applied to each step.
    if (left == CollectionUtils.MODIFIED && right == CollectionUtils.MODIFIED) {
      int result = ComparatorUtils.compare(leftNode.getPropState(), rightNode.getPropState());
      result = ComparatorUtils.applyDirection(result, ascending);
      if (result != 0)
        return result;
      
      result = ComparatorUtils.compare(leftNode.getContentState(), rightNode.getContentState());
      return ComparatorUtils.applyDirection(result, ascending);
    } else {
      int result = ComparatorUtils.compare(left, right);
      return ComparatorUtils.applyDirection(result, ascending);
    }
  }

  public String getStatusText(@NotNull FileNode2 node) {
    CollectionUtils status = node.getChangeKind();

    // A MODIFIED node whose content state is not modified gets the props-only label when its
    // property state is modified, and the content-and-props label otherwise.
    if (status == CollectionUtils.MODIFIED && node.getContentState() != ContentState.modified) {
      if (node.getPropState() != PropState.modified) {
        return FileTableTexts.getModifiedContentAndPropsLabel();
      }
      return FileTableTexts.getModifiedPropsOnlyLabel();
    }
    TreeConflictInfo info = node.getTreeConflict();
    
    // Builds text like "<label>(Content, Properties, <reason>)" from whichever parts are
    // conflicted. The trailing ", " check strips the separator left behind when the tree part is
    // absent; if no part applies, the result ends in "()".
    if (status == CollectionUtils.CONFLICTED) {
      StringBuilder sb = new StringBuilder();
      sb.append(status.getLabel());
      
      sb.append("(");
      if (node.getContentState() == ContentState.conflicted)
        sb.append("Content, ");
      if (node.getPropState() == PropState.conflicted)
        sb.append("Properties, ");
        
      if (node.isTreeConflicted()) {
        if (info != null)
          sb.append(info.getReason());
        else
          sb.append("Tree");
      }
      
      if (sb.toString().endsWith(", "))
        sb.setLength(sb.length() - 2);
      sb.append(")");
      return sb.toString();
    }
    else {
      // Non-conflicted statuses still mention a tree conflict, including its reason when the
      // description is available.
      if (node.isTreeConflicted()) {
        if (info != null)
          return status.getLabel() + " (Tree conflict: " + info.getReason() + ")";
        else
          return status.getLabel() + " (Tree conflict)";
      }
      else {
        return status.getLabel();
      }
    }
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }

  private static CollectionUtils getEffectiveStatus(FileNode2 node) {
    return node.isTreeConflicted() ? CollectionUtils.CONFLICTED : node.getChangeKind();
  }

  @Override
  public String getTextValue(@NotNull Object element) {
    return getStatusText((FileNode2)element);
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    return compareStatus((FileNode2)element1, (FileNode2)element2, ascending);
  }
}
