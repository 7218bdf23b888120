/*
 * Offers "Update to Revision" for a single log entry. isEnabledFor requires exactly one
 * directory-kind entry that has a resolvable working-copy target and a non-zero revision;
 * visibility follows the same test. runUpdate repeats the lookups, asks for confirmation in a
 * CheckboxDialog and hands it an UpdateToRevisionCommand.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateToRevisionAction extends BaseTask {
  private final ActionContext2 context;
  private final AbstractSelection sourceOwner;

  @Nullable
  public static UpdateToRevisionAction create(@NotNull final RevisionSelection selection, @NotNull final AbstractSelection sourceOwner, final ActionContext2 context) {
    if (!selection.getContext().getRevisionProvider().isAvailable()) {
      return null;
    }

    return new UpdateToRevisionAction(selection, sourceOwner, context);
  }

  private UpdateToRevisionAction(@NotNull final RevisionSelection selection, @NotNull final AbstractSelection sourceOwner, @NotNull final ActionContext2 adapter) {
    super(selection);
    this.context = adapter;
    this.sourceOwner = sourceOwner;
    updateState();
  }

  protected boolean isEnabledFor(@NotNull final RevisionSelection selection) {
    if (selection.isBusy()) {
      return false;
    }

    if (sourceOwner.isBusy()) {
      return false;
    }

    // Only directories are requested, and entries lacking a revision range are dropped; in
    // "revision" mode, a collapsible browser therefore yields nothing.
    final List entities = selection.getFilteredEntries(false, true, false);
    if (entities.size() != 1) {
      return false;
    } else {
      RevisionRangeProvider entity = (RevisionRangeProvider) entities.get(0);
      // Revision 0 is rejected even when a target resolves.
      return selection.findTarget(entity) != null && entity.getLogEntry().getRevision() != 0;
    }
  }

  protected boolean isVisibleFor(@NotNull final RevisionSelection rev) {
    return isEnabledFor(rev);
  }

  protected void runUpdate(@NotNull final RevisionSelection selection) {
    // The lookups are repeated because the selection may have changed since enablement was
    // computed; a mismatch does nothing.
    final List entries = selection.getFilteredEntries(false, true, false);
    if (entries.size() != 1) {
      return;
    }
    RevisionRangeProvider selected = (RevisionRangeProvider) entries.get(0);

    final long revision = selected.getLogEntry().getRevision();
    final RevisionTarget target = selection.findTarget(selected);
    if (target == null) {
      return;
    }

    final UpdateOptions options = UpdateOptions.create(true);
    options.setRevision(revision);

    // The prompt carries the revision, so revision 42 reads "Do you really want to update to
    // revision 42?".
    new CheckboxDialog(
        null,
        "Update to Revision",
        "Do you really want to update to revision " + revision + '?',
        "This will perform a recursive update to your current working copy state.",
        "Update",
        false,
        context
    ).open(new UpdateToRevisionCommand(this, selection, target, options, revision));
  }

  @Override
  protected boolean isVisible(@NotNull final Object object) {
    return isVisibleFor((RevisionSelection) object);
  }

  @Override
  protected void execute(@NotNull final Object object) {
    runUpdate((RevisionSelection) object);
  }

  @Override
  protected boolean isEnabled(@NotNull final Object object) {
    return isEnabledFor((RevisionSelection) object);
  }
}
