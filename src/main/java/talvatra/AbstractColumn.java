/*
 * Base for the text columns of a transaction tree. Each subclass supplies only getText, and
 * renderCell styles the cell by the item's working-copy state before appending that text. The
 * TreeNode3 overloads cast to Node and forward to the Node versions, so subclasses need to
 * override only those.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;
import org.jetbrains.annotations.NotNull;

abstract class AbstractColumn extends ColumnSpec {
  /**
   * Answers the state questions asked for each row; it is shared by every rendering call of this
   * column.
   */
  protected final StatusSource column;

  abstract @NotNull protected String getText(@NotNull final TransactionItem item);
  
  protected AbstractColumn(@NotNull final StatusSource column) {
    super();
    this.column = column;
  }

  public Glyph createIcon(@NotNull final Node node, @NotNull final CellContext context) {
    return null;
  }

  public void renderCell(@NotNull final Node node, @NotNull final CellContext context, @NotNull final Menu2 output) {
    final TransactionItem item = (TransactionItem)node.getValue();
    final WorkingCopyState status = column.getStatus(item);
    // UNKNOWN takes priority. Other states are dimmed only when isStatusKnown returns false;
    // otherwise no style is set.
    if (status == WorkingCopyState.UNKNOWN) {
      output.setStyle(ThemeColors.newType);
    }
    else if (!column.isStatusKnown(item)) {
      output.setStyle(ThemeColors.nonActiveType);
    }

    output.append(this.getText(item));
  }

  @Override
  public boolean isNumeric() {
    return false;
  }

  @Override
  public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
    renderCell((Node)node, context, output);
  }

  @Override
  public Glyph createIcon(@NotNull final TreeNode3 node, @NotNull final CellContext context) {
    return this.createIcon((Node)node, context);
  }
}
