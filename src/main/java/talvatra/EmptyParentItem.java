/*
 * Commit item for a directory location that has no file key.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class EmptyParentItem implements CommitItem2 {
  private final ReposLocation status;


  public EmptyParentItem(ReposLocation status) {
    // Rejects a non-directory location before the field is set.
    Preconditions.check(status.isDirectory());
    this.status = status;
  }


  @Override
  public ReposLocation getStatus() {
    return status;
  }


  @Override
  @Nullable
  public FileKey getInfo() {
    return null;
  }


  @Override
  public String toString() {
    return "Empty parent " + status;
  }
}
