/*
 * A numeric column whose value is the node's own revision, shown and sorted by NumericColumnBase.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionColumn2 extends NumericColumnBase {

  public RevisionColumn2() {
    super(FileTableTexts.getRevisionTitle());
  }

  @Override
  protected Long getNumericValue(@NotNull FileNode2 node) {
    return node.getRevision();
  }
}
