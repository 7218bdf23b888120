/*
 * Tracks the resolved targets for the frame's watched locations. Each query first rebuilds that
 * set from the current configuration and hands it to ChangeTracker.replaceSets. getLocations and
 * getChangedLocations therefore see the latest configured locations. All three methods synchronize
 * on the provider.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class SeenLocationsProvider extends ChangeTracker {
   private final TransactionsFrameState frameConfig;
   private final NodeIndex revisionStore;

   public SeenLocationsProvider(TransactionsFrameState frameConfig, NodeIndex revisionStore, CacheSettings cacheSettings) {
      super(cacheSettings);
      this.frameConfig = frameConfig;
      this.revisionStore = revisionStore;
   }

   public synchronized Set getLocations() {
      this.refreshLocations();
      return this.getAllChanges();
   }

   public synchronized Set getChangedLocations() {
      this.refreshLocations();
      return this.getAdded();
   }

   public synchronized boolean refreshLocations() {
      Set set = new HashSet();
      Iterator iterator = this.frameConfig.getLocations().getLocations().iterator();

      while(iterator.hasNext()) {
         WatchedLocation location = (WatchedLocation)iterator.next();
         set.add(ResolvedTargetFactory.createResolvedPair(location, this.revisionStore, false));
      }

      // The second set is passed empty; the return value is whatever replaceSets reports.
      return this.replaceSets(set, new HashSet());
   }
}
