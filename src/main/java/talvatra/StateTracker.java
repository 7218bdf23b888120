/*
 * Keeps per-URL revision state and errors for refresh runs, and pushes the whole picture to the
 * callback of each frame held by the TransactionManager. Each refresh event updates the two maps
 * under the manager's lock. It then calls onUpdate on each callback with a read-only view of the
 * states and the live error map. A start resets each entry to an unknown revision and clears its
 * error, an update records the new revision and support flag, and a failure stores the error and
 * drops the state.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class StateTracker implements RefreshListener {
   private final TransactionManager lock;
   /**
    * Both maps are keyed by the SvnUrl of the refreshed entry's file and are only read or written
    * while holding lock.
    */
   private final Map states;
   private final Map errors;

   public StateTracker(TransactionManager lock) {
      this.lock = lock;
      this.states = new HashMap();
      this.errors = new HashMap();
   }

   @Override
   public void onRefreshStarted(List entries) {
      synchronized (this.lock) {
         Iterator iterator = entries.iterator();

         while (iterator.hasNext()) {
            RefreshEntry entry = (RefreshEntry) iterator.next();
            SvnUrl path = entry.getEntry().getFile();
            this.states.put(path, new RevisionInfo(null, false));
            // Putting null rather than removing the key keeps the URL present in errors while
            // clearing any earlier failure.
            this.errors.put(path, null);
         }

         List listeners = this.collectListeners();
         iterator = listeners.iterator();

         while (iterator.hasNext()) {
            CacheUpdateCallback tracker = (CacheUpdateCallback) iterator.next();
            tracker.onUpdate(Collections.unmodifiableMap(this.states), this.errors);
         }

      }
   }

   @Override
   public void onRevisionUpdated(List entries, Long updatedRevision, boolean supported) {
      synchronized (this.lock) {
         Iterator iterator = entries.iterator();

         while (iterator.hasNext()) {
            RefreshEntry entry = (RefreshEntry) iterator.next();
            this.states.put(entry.getEntry().getFile(), new RevisionInfo(updatedRevision, supported));
         }

         List listeners = this.collectListeners();
         iterator = listeners.iterator();

         while (iterator.hasNext()) {
            CacheUpdateCallback tracker = (CacheUpdateCallback) iterator.next();
            tracker.onUpdate(Collections.unmodifiableMap(this.states), this.errors);
         }

      }
   }

   @Override
   public void onRefreshFailed(List entries, Throwable error) {
      synchronized (this.lock) {
         Iterator iterator = entries.iterator();

         SvnUrl path;
         while (iterator.hasNext()) {
            RefreshEntry entry = (RefreshEntry) iterator.next();
            path = entry.getEntry().getFile();
            this.errors.put(path, error);
         }

         // A second pass drops each state only after all errors are stored, so callbacks then see
         // a failed URL in errors but not in states.
         iterator = entries.iterator();

         while (iterator.hasNext()) {
            RefreshEntry entry = (RefreshEntry) iterator.next();
            path = entry.getEntry().getFile();
            this.states.remove(path);
         }

         List listeners = this.collectListeners();
         iterator = listeners.iterator();

         while (iterator.hasNext()) {
            CacheUpdateCallback tracker = (CacheUpdateCallback) iterator.next();
            tracker.onUpdate(Collections.unmodifiableMap(this.states), this.errors);
         }

      }
   }

   /**
    * Cancelled once no frame waits any more: every frame's callback is done, or no frame is left.
    */
   @Override
   public boolean isCancelled() {
      synchronized (this.lock) {
         List trackers = this.collectListeners();
         Iterator iterator = trackers.iterator();

         CacheUpdateCallback tracker;
         // Stops at the first callback that is not done. For example, callbacks that are done and
         // then not done give false, while an empty frame list gives true.
         do {
            if (!iterator.hasNext()) {
               return true;
            }

            tracker = (CacheUpdateCallback) iterator.next();
         } while (tracker.isDone());

         return false;
      }
   }

   public void notifyListener(RefreshableCache listener) {
      synchronized (this.lock) {
         // Sends only this frame's callback the current snapshot, without any refresh event taking
         // place.
         listener.getCallback().onUpdate(Collections.unmodifiableMap(this.states), this.errors);
      }
   }

   /**
    * Called only from inside the lock; it copies the frame callbacks into a new list, so the
    * notification loops iterate that list rather than the manager's frames.
    */
   private List collectListeners() {
      List trackers = new ArrayList();
      Iterator iterator = this.lock.getFrames().iterator();

      while (iterator.hasNext()) {
         RefreshableCache listener = (RefreshableCache) iterator.next();
         trackers.add(listener.getCallback());
      }

      return trackers;
   }
}
