/*
 * Displays file sizes as locale-formatted, right-aligned text. writeStatus stores the size under
 * "file-size" only for local items. Both the cell text and the sort comparison read it back
 * through getFileSize, so they always agree, and items without a stored size give null text.
 */
package talvatra;

import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSizeColumn extends TextColumnBase implements PropertyHandler {
  private final NumberFormat formatter;

  public FileSizeColumn() {
    super(FileTableTexts.getSizeTitle());
    // NumberFormat.getInstance uses the default locale, so 1234567 shows as "1,234,567" in an
    // English locale.
    formatter = NumberFormat.getInstance();
  }

  @Override
  @NotNull
  public ColumnProperty getProperty() {
    return ColumnProperty.fileSize;
  }

  @Override
  public boolean writeStatus(PropertyTarget properties, DirStatus status) {
    // Boolean.TRUE.equals treats a null isLocal as not local, so such items get a null size rather
    // than an unboxing failure.
    Long fileSize = Boolean.TRUE.equals(status.isLocal()) ? Long.valueOf(status.getFileSize()) : null;
    properties.setProperty("file-size", fileSize);
    return true;
  }

  @Override
  public boolean isPropertyAllowed(PropertyTarget properties, SvnProperty propertyItem) {
    return false;
  }

  @Override
  public boolean isRightAligned() {
    return true;
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }

  public int compareFileSize(@NotNull FileNode2 leftNode, @NotNull FileNode2 rightNode, boolean ascending) {
    Long lhs = getFileSize(leftNode);
    Long rhs = getFileSize(rightNode);
    return ComparatorUtils.applyDirection(ComparatorUtils.compare(lhs, rhs), ascending);
  }

  /**
   * Returns null when no size is stored, instead of formatting a zero.
   */
  public String getFileSizeText(@NotNull FileNode2 node) {
    Long value = getFileSize(node);
    return value != null ? formatter.format(value) : null;
  }

  @Nullable
  private static Long getFileSize(FileNode2 node) {
    return node.getProperties().getLong("file-size");
  }


  @Override
  public String getTextValue(@NotNull Object element) {
    return getFileSizeText((FileNode2)element);
  }



  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    return compareFileSize((FileNode2)element1, (FileNode2)element2, ascending);
  }
}
