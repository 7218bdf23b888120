/*
 * Compare command for one FileCompareEntry whose two sides are already loaded, so neither load
 * step touches the repository session. The constructor requires both sides to be present, and the
 * load methods give back the entry's sources as they are. createSideState returns null, so neither
 * side gets a content saver.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileCompareTask extends CompareCommand {

  @Nullable
  @Override
  protected ContentSaver createSideState(final com.miratra.util.io.OptionsHolder options) {
    return null;
  }

  @NotNull
  @Override
  protected CompareSource loadLeft(final SvnSession session, final ErrorHandler errorHandler) {
    final CompareSource sides = this.entry.getLeft();
    // A side replaced with null by a later setContent falls back to a CompareSource built entirely
    // from nulls, which keeps the NotNull contract.
    final CompareSource entry = sides != null ? sides : CompareSource.create(null, null, null, null, null);
    return entry;
  }

  @NotNull
  @Override
  protected CompareSource loadRight(final SvnSession session, final ErrorHandler errorHandler) {
    final CompareSource sides = this.entry.getRight();
    final CompareSource entry = sides != null ? sides : CompareSource.create(null, null, null, null, null);
    return entry;
  }

  public FileCompareTask(final FileCompareEntry entry, final CompareTitles compareInfo, final CompareContext compareFactory, final SvnContext settings, final FrameFactory loader, final Application options, final Executor executor, final ActionContext2 sink) {
    super(compareInfo, compareFactory, settings, loader, options, executor, sink);
    this.entry = entry;
    // The sides are checked when the task is created, not when it runs, so an entry that
    // setContent has not filled yet is rejected at once.
    Preconditions.checkNotNull(entry.getLeft());
    Preconditions.checkNotNull(entry.getRight());
  }

  private final FileCompareEntry entry;
}
