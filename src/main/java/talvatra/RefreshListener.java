/*
 * Receives batch progress. onRefreshFailed with a null throwable also reports normal completion.
 */
package talvatra;

import java.util.List;

interface RefreshListener {

  void onRefreshStarted(List entries);

  void onRevisionUpdated(List entries, Long revision, boolean updating);

  void onRefreshFailed(List entries, Throwable throwable);

  boolean isCancelled();

}
