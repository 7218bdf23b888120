/*
 * Commit item pairing a repository location with the change kind to commit; it has no file key,
 * and toString gives, for example, "Committable modified-content " followed by the location.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class CommittableItem implements CommitItem2 {
  private final ReposLocation status;
  private final ChangeKind kind;


  public CommittableItem(ReposLocation status, ChangeKind kind) {
    this.status = status;
    this.kind = kind;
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
    return "Committable " + kind + " " + status;
  }


  public ChangeKind getKind() {
    return kind;
  }
}
