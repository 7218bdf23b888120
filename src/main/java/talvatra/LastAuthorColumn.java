/*
 * Shows the last committing author as plain text. writeStatus copies the author from a DirStatus
 * into the node properties under "svn:entry:last-author", and both the cell text and sorting read
 * that key back through getLastAuthor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class LastAuthorColumn extends TextColumnBase implements PropertyHandler {

  public LastAuthorColumn() {
    super(FileTableTexts.getLastAuthorTitle());
  }

  @Override
  @NotNull
  public ColumnProperty getProperty() {
    return ColumnProperty.lastAuthor;
  }

  @Override
  public boolean writeStatus(PropertyTarget properties, DirStatus status) {
    properties.setProperty("svn:entry:last-author", status.getLastChangedAuthor());
    return true;
  }

  @Override
  public boolean isPropertyAllowed(PropertyTarget properties, SvnProperty property) {
    return false;
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }

  public String getLastAuthor(@NotNull FileNode2 node) {
    return (String)node.getProperties().get("svn:entry:last-author");
  }

  @Override
  public String getTextValue(@NotNull Object element) {
    return getLastAuthor((FileNode2)element);
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    final int result = ComparatorUtils.compare(getLastAuthor((FileNode2)element1), getLastAuthor((FileNode2)element2));
    // Descending order comes from negating the ascending result, so equal authors still compare as
    // 0 in either direction.
    return ascending ? result : -result;
  }
}
