/*
 * Copies lock and status events into a shared map keyed by the base joined with each entry's
 * relative path, then forwards every event to the delegate.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class RecordingScanListener implements TreeWalkListener {
  private final FileKey base;
  private final Map entries;
  private final TreeWalkListener delegate;

  public RecordingScanListener(@NotNull FileKey base, @NotNull Map entries, @NotNull TreeWalkListener delegate) {
    this.base = base;
    this.entries = entries;
    this.delegate = delegate;
  }

  public void onLockInfo(DirStatus info) {
    // Lock entries are stored with a null revision, replacing any earlier entry for the path.
    entries.put(base.append(info.getRelativePath()), FileStatus2.fromOperation(info, null));
    delegate.onLockInfo(info);
  }

  public void onStatus(FileStatus os) {
    FileKey path = base.append(os.getRelativePath());
    FileStatus2 previous = (FileStatus2) entries.get(path);
    // A status entry keeps the revision of any earlier entry recorded for the same path.
    entries.put(path, FileStatus2.fromOperation(os, previous != null ? previous.getRevision() : null));
    delegate.onStatus(os);
  }

  public void onUrl(FileKey url) {
    delegate.onUrl(url);
  }

  public void onRepository(@NotNull FileKey repository) {
    delegate.onRepository(repository);
  }
}
