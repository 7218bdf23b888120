/*
 * Annotate action that applies only when its holder has a revision the subclass accepts, and then
 * hands that revision to handleRevision. It reads the revision from the holder given at
 * construction, not from the context passed to accepts or perform; that context is only cast and
 * forwarded.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class RevisionSelectionAction extends AnnotateAction {
  private final RevisionHolder2 holder;

  protected RevisionSelectionAction(@NotNull RevisionHolder2 holder) {
    super(holder);
    this.holder = holder;
  }

  @Override
  protected final boolean isApplicable(@NotNull RevisionHolder2 holder) {
    if (!super.isApplicable(holder)) {
      return false;
    } else {
      AnnotateRevision revision = this.holder.getRevision();
      return revision != null && this.matchesRevision(revision);
    }
  }

  protected final void handleSelection(@NotNull RevisionHolder2 holder) {
    this.handleRevision((AnnotateRevision)Preconditions.checkNotNull(this.holder.getRevision()));
  }

  protected abstract boolean matchesRevision(AnnotateRevision revision);

  protected abstract void handleRevision(AnnotateRevision revision);

  @Override
  protected void perform(@NotNull Object context) {
    this.handleSelection((RevisionHolder2)context);
  }

  @Override
  protected boolean accepts(@NotNull Object context) {
    return this.isApplicable((RevisionHolder2)context);
  }
}
