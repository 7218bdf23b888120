/*
 * Callback receiving maps of updated and failed items, plus a completion check.
 */
package talvatra;

import java.util.Map;

public interface CacheUpdateCallback {

  void onUpdate(Map updated, Map failed);

  boolean isDone();

}
