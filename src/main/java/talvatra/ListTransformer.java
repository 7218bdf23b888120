/*
 * Contract for turning one list into another using an SVN session and a notification listener.
 */
package talvatra;

import java.util.List;

public interface ListTransformer {
  public List transform(final List input, final SvnSession session, final NotifyListener requestListener);
}
