/*
 * Describes a commit entry that cannot be committed, pairing its repository location with a
 * reason; subclasses add their own menu entries through process.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public abstract class UncommittableChange implements CommitItem2 {
  private final ReposLocation target;
  private final UncommittableReason info;

  public abstract void process(Menu2 menu);

  protected UncommittableChange(ReposLocation target, final UncommittableReason info) {
    this.target = target;
    this.info = info;
  }

  @Override
  public ReposLocation getStatus() {
    return target;
  }

  @Override
  @Nullable
  public FileKey getInfo() {
    // Always null: these entries have no file key, and the reason is read through getInfo2.
    return null;
  }

  @Override
  public String toString() {
    // The reason and the location both appear in the text, through their own toString.
    return "Uncommittable " + info + " " + target;
  }

  public UncommittableReason getInfo2() {
    return info;
  }
}
