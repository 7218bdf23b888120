/*
 * Adds an optional two-layer icon to a column: a base image with an overlay, drawn on one reusable
 * image strip. createIcon resets both layers from the item's state and returns the same strip
 * object each time, so the strip shows only the row rendered last.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractIconColumn extends AbstractColumn {
  public static final Image defaultIcon;

  static {
    defaultIcon = Icons.getDirectoryChangesTreeIcons().getImage(0, 2);
  }

  private final ImageFactory iconStrip;
  private final ImageRef iconImage;
  private final ImageRef overlayImage;

  /**
   * With withIcons false all three fields stay null and createIcon returns null, so no icon is
   * drawn. The strip width and the overlay offset are multiplied by zoom so they scale with it.
   */
  protected AbstractIconColumn(final StatusSource column, boolean withIcons, final int zoom) {
    super(column);
    if (withIcons) {
      final Image icon = Icons.getTransactionDefaultIcon();
      iconStrip = ImageFactory.create(icon, 6 * zoom, 0);
      iconImage = iconStrip.addCell();
      overlayImage = iconStrip.addCell();
      iconImage.setImage(icon);
      overlayImage.setImage(AbstractIconColumn.defaultIcon);
      overlayImage.setOffset(12 * zoom, 0 * zoom);
    }
    else {
      iconStrip = null;
      iconImage = null;
      overlayImage = null;
    }
  }

  @Override
  public final Glyph createIcon(@NotNull final Node node, @NotNull final CellContext context) {
    if (this.iconStrip == null) return null;
    final TransactionItem item = (TransactionItem)node.getValue();
    final WorkingCopyState status = column.getStatus(item);
    // UNKNOWN rows show the unknown-status icon and all others the default icon; the overlay
    // appears only for MANAGED rows.
    iconImage.setImage(status == WorkingCopyState.UNKNOWN ? Icons.getUnknownStatusIcon() : Icons.getTransactionDefaultIcon());
    overlayImage.setVisible(status == WorkingCopyState.MANAGED);
    return this.iconStrip;
  }

  @Override
  public Glyph createIcon(@NotNull final TreeNode3 node, @NotNull final CellContext context) {
    return this.createIcon((Node)node, context);
  }
}
