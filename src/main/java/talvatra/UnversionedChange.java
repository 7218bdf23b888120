/*
 * Describes an unversioned commit entry by its repository location only; it has no file key.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class UnversionedChange implements CommitItem2 {
  private final ReposLocation target;

  public UnversionedChange(ReposLocation target) {
    this.target = target;
  }

  @Override
  public ReposLocation getStatus() {
    return target;
  }

  @Override
  @Nullable
  public FileKey getInfo() {
    // Always null, since an unversioned entry has no file key to report.
    return null;
  }

  @Override
  public String toString() {
    return "Unversioned " + target;
  }
}
