package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.LogMessageCallback;

/**
 * Wraps a LogMessageCallback, checks for revision -1 entries and passes every message on.
 */
class LogMessageForwarder implements LogMessageCallback {
  /**
   * Net depth of open merged-revision groups: +1 for each message with children, -1 for each
   * revision -1 marker.
   */
  int count;
  final LogMessageCallback callback;
  final SvnRepositoryImpl owner;

  LogMessageForwarder(SvnRepositoryImpl owner, LogMessageCallback callback) {
    this.owner = owner;
    this.callback = callback;
    this.count = 0;
  }

  @Override
  public void singleMessage(Set changedPaths, long revision, Map revprops, boolean hasChildren) {
    // A revision -1 message is expected to carry no revprops, which throw. Its changed paths are
    // not read: Subversion's marker that ends a nested group can carry those of the revision
    // before it.
    if (revision == -1L) {
      if (revprops != null)
        throw new CacheException2(String.valueOf(revprops));
      this.count -= 1;
    }
    if (hasChildren) {
      this.count += 1;
    }
    // Each message is forwarded whatever the count, including -1 markers when no exception was
    // thrown.
    this.callback.singleMessage(changedPaths, revision, revprops, hasChildren);
  }
}
