/*
 * Sorts commit progress records into log categories: file changes go to FILES, unlock events go to
 * their own category, and every other kind goes to a preparation category. Warnings and notes
 * reported with a result go to the WARNINGS and NOTES categories, and any other severity throws.
 */
package talvatra;

final class CommitStateFlow implements SinkSource {
  /**
   * Both extra categories take their order from FILES, one above it and one below it, so they sit
   * next to the file category.
   */
  private static final CategoryKey preparation = new CategoryKey("Preparation", CommandJob.FILES.getOrder() + 1, false, false);
  private static final CategoryKey unlocking = new CategoryKey("Unlocking", CommandJob.FILES.getOrder() - 1, false, false);

  @Override
  public String getName() {
    return "Commit";
  }

  @Override
  public void advance(final LogView stages, final ChangeRecord r) {
    ChangeKind2 kind = r.getKind();
    LogView stage;

    // Only these five commit kinds count as file changes; any other kind except UNLOCKED is filed
    // as preparation.
    if (kind == ChangeKind2.COMMIT_ADDED || kind == ChangeKind2.COMMIT_COPIED || kind == ChangeKind2.COMMIT_DELETED
        || kind == ChangeKind2.COMMIT_MODIFIED || kind == ChangeKind2.COMMIT_REPLACED) {
      stage = stages.getChild(CommandJob.FILES);
    } else if (kind == ChangeKind2.UNLOCKED) {
      stage = stages.getChild(unlocking);
    } else {
      stage = stages.getChild(preparation);
    }

    stage.add(r, CommandJob.describeAction(kind));
  }

  @Override
  public void advanceWithResult(final LogView stages, final ChangeKind2 kind2, final ReposLocation status, final String message, final Severity severity) {
    LogView stage;

    if (severity == Severity.WARNING) {
      stage = stages.getChild(CommandJob.WARNINGS);
    } else if (severity == Severity.INFO) {
      stage = stages.getChild(CommandJob.NOTES);
    } else {
      // A severity other than WARNING or INFO throws CacheException2 instead of being logged.
      throw new CacheException2();
    }

    // The record is built with state NORMAL and a null last argument, and the message is used as
    // its description.
    stage.add(new ChangeRecord(kind2, ItemState2.NORMAL, status, null), message);
  }
}
