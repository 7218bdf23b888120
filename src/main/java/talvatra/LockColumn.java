/*
 * Renders each node's kind together with whether the svn:needs-lock property is set.
 * isPropertyAllowed captures that property as a Boolean into the node's properties, and
 * hasNeedsLock reads it back for the icon, the rendered text and sorting; writeStatus stores
 * nothing. The static setNeedsLock writes a boolean table setting keyed by the column title.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class LockColumn extends ChangeNodeRenderer implements PropertyHandler {
  private static final String lockColumnName = FileTableTexts.getLockTitle();

  public static boolean hasNeedsLock(NodeData properties) {
    // Boolean.TRUE.equals makes a missing or non-Boolean value count as false.
    return Boolean.TRUE.equals(properties.get("svn:needs-lock"));
  }

  public static void setNeedsLock(boolean isNeedsLock, @NotNull ItemTable itemTable) {
    itemTable.getSettings().setBoolean(lockColumnName, isNeedsLock);
  }

  public LockColumn() {
    super(lockColumnName);
  }

  public Glyph getLockIcon(@NotNull FileNode2 node) {
    StatusIcons icons = StatusIcons.locked;
    Image image;
    
    SvnNodeKind kind = node.getKind();
    // Directories and other non-file kinds get fixed images; only files vary with the needs-lock
    // flag.
    if (kind == SvnNodeKind.DIRECTORY)
      image = icons.getDisabledImage();
    else if (kind != SvnNodeKind.FILE)
      image = icons.getLargeImage();
    else if (hasNeedsLock(node.getProperties()))
      image = icons.getHoverImage();
    else
      image = icons.getNormalImage();
    
    ImageGlyph glyph = new ImageGlyph(image);
    PathImageFactory result = PathImageFactory.create(glyph, 1, 1); 
    result.getRegistry().setIcon(glyph);
    return result;
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }
  
  public int compareLock(@NotNull FileNode2 leftNode, @NotNull FileNode2 rightNode, boolean ascending) {
    // Sorts first by node kind in enum declaration order, then by the needs-lock flag among nodes
    // of the same kind; the direction is applied once to the combined result.
    int result = ComparatorUtils.compare(leftNode.getKind().ordinal(),
      rightNode.getKind().ordinal());
    if (result == 0) {
      boolean leftNeedsLock = hasNeedsLock(leftNode.getProperties());
      boolean rightNeedsLock = hasNeedsLock(rightNode.getProperties());
      result = ComparatorUtils.compare(leftNeedsLock, rightNeedsLock);
    }
    return ComparatorUtils.applyDirection(result, ascending);
  }

  @Override
  @NotNull
  public ColumnProperty getProperty() {
    return ColumnProperty.properties;
  }

  @Override
  public boolean writeStatus(PropertyTarget properties, DirStatus status) {
    return false;
  }

  @Override
  public boolean isPropertyAllowed(PropertyTarget properties, SvnProperty property) {
    // Any other property name is rejected and nothing is stored for it.
    if (!"svn:needs-lock".equals(property.getName())) {
      return false;
    }
    
    // Only presence matters: any non-null value string, even an empty one, stores true, and a null
    // value stores false.
    properties.setProperty("svn:needs-lock", Boolean.valueOf(property.getValueString() != null));
    return true;
  }
  

  protected void renderLock(@NotNull FileNode2 node, @NotNull Menu2 builder) {
    builder.append(node.getKind().name());
    if (hasNeedsLock(node.getProperties())) {
      builder.append(" ");
      builder.append("(needs-lock)", ThemeColors.infoType);
    }
  }

  @Override
  protected void renderValue(@NotNull Object element, @NotNull Menu2 builder) {
    renderLock((FileNode2)element, builder);
  }

  @Override
  public Glyph getCellIcon(@NotNull Object element) {
    return getLockIcon((FileNode2)element);
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    return compareLock((FileNode2)element1, (FileNode2)element2, ascending);
  }
}
