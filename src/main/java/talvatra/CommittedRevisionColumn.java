/*
 * Shows each node's last committed revision as a right-aligned number. writeStatus copies it from
 * a DirStatus into the node properties under "svn:entry:committed-rev", and getNumericValue reads
 * that same key back for the inherited text and sort logic.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommittedRevisionColumn extends NumericColumnBase implements PropertyHandler {

  public CommittedRevisionColumn() {
    super(FileTableTexts.getLastRevTitle());
  }
  
  @Override
  @NotNull
  public ColumnProperty getProperty() {
    return ColumnProperty.lastRevision;
  }
  
  @Override
  public boolean writeStatus(PropertyTarget properties, DirStatus status) {
    long lastRevision = status.getLastChangedRevision();
    // -1 is turned into null, so formatValue renders an empty cell instead of "-1".
    Long value = lastRevision != -1L ? lastRevision : null;
    properties.setProperty("svn:entry:committed-rev", value);
    return false;
  }

  @Override
  public boolean isPropertyAllowed(PropertyTarget properties, SvnProperty property) {
    return false;
  }

  @Override
  @Nullable
  protected Long getNumericValue(@NotNull FileNode2 node) {
    return node.getProperties().getLong("svn:entry:committed-rev");
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }
}
