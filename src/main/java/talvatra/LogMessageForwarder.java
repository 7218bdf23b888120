package talvatra;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.ChangePath;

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
    // A revision -1 message is expected to carry neither revprops nor changed paths. Revprops
    // always throw. Paths throw unless the debug preference skips the assertion.
    if (revision == -1L) {
      if (revprops != null)
        throw new CacheException2(String.valueOf(revprops));
      if (changedPaths != null) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = changedPaths.iterator(); it.hasNext();) {
          ChangePath path = (ChangePath) it.next();
          if (sb.length() > 0)
            sb.append("\n");
          sb.append(path.getPath());
        }
        if (!Preferences.getBoolean("debug.repositoryImpl.getLogPaths.singleMessage.skipAssertions", false)) {
          throw new CacheException2(sb.toString());
        }
        SvnRepositoryImpl.log.warn("Unexpected input for singleMessage: " + sb);
      }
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
