/*
 * Commit item for a location whose name changed only in letter case; it holds just the location,
 * has no file key, and prints as "Case-changed " followed by the location.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class CaseChangedItem implements CommitItem2 {
  private final ReposLocation status;


  public CaseChangedItem(ReposLocation status) {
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
    return "Case-changed " + status;
  }
}
