/*
 * Renders the item's log message with links rather than plain text. It applies the same state
 * styling as the base column, then hands the revision range and title to a message formatter whose
 * callback writes text and links into the cell.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;
import org.jetbrains.annotations.NotNull;

public final class DeferredColumn extends AbstractColumn {
  private LogMessageFormatter loader;

  public DeferredColumn(@NotNull final StatusSource column) {
    super(column);
    this.loader = new SingleLineLogMessageFormatter();
  }

  @Override
  public void renderCell(@NotNull final Node node, @NotNull final CellContext context, @NotNull final Menu2 output) {
    final TransactionItem item = (TransactionItem)node.getValue();
    final WorkingCopyState status = column.getStatus(item);
    if (status == WorkingCopyState.UNKNOWN) {
      output.setStyle(ThemeColors.newType);
    }
    else if (!column.isStatusKnown(item)) {
      output.setStyle(ThemeColors.nonActiveType);
    }
    // ForwardingCallback appends each piece to output as the formatter emits it, so the cell is
    // filled by the formatter's callbacks, not by a returned string.
    loader.format(item.getRevisionRange(), item.getTitle(), false, new ForwardingCallback(this, output));
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    // Not reached through this class's renderCell, which bypasses getText.
    throw new UnsupportedOperationException();
  }

  /**
   * Replaces the default single-line formatter for later renders.
   */
  public void setLoader(final LogMessageFormatter loader) {
    this.loader = loader;
  }

  @Override
  public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
    renderCell((Node)node, context, output);
  }
}
