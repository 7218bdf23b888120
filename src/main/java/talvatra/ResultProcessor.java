/*
 * Contract for handling a result map using an SVN session and a notification listener.
 */
package talvatra;

import java.util.Map;

public interface ResultProcessor {
  public void process(final Map result, final SvnSession session, final NotifyListener requestListener);
}
