/*
 * Remembers the highest revision marked seen for each repository location and persists it as a
 * "locations" settings list of location/revision entries. The constructor loads that list, and
 * when it is empty it migrates older "map" keys. markSeen raises marks and saves, and isSeen
 * checks a revision against them. refresh only logs locations that are no longer among the given
 * targets. Public methods synchronize on the tracker.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;

public final class SeenRevisionTracker {
   private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transactionframe.seen-revisions");
   /**
    * A LinkedHashMap keeps load and insertion order, so save writes the entries in that order.
    */
   private final Map revisionsByLocation = new LinkedHashMap();
   private final SettingsList store;

   public SeenRevisionTracker(SettingsStore settings) {
      this.store = settings.getList("locations");
      Iterator iterator = this.store.getEntries().iterator();

      SettingsStore entry;
      SvnUrl location;
      long revision;
      while(iterator.hasNext()) {
         entry = (SettingsStore)iterator.next();
         location = SvnValueStore.getRevision(entry, "location");
         revision = entry.getLong("revision", 0L);
         // Entries with a missing location or a revision of zero or below are dropped.
         if (location != null && revision > 0L) {
            this.revisionsByLocation.put(location, revision);
         }
      }

      // Migration runs only when no valid new-format entry was loaded.
      if (this.revisionsByLocation.isEmpty()) {
         // convert the older "map-<url>" keys into the location list
         Set set = new HashSet();
         // Reads the old list of URL strings into the set and removes its key.
         SettingsAccess.readList("map", set, settings);
         settings.remove("map");
         iterator = set.iterator();

         // The loop ends only through the return. save then writes the migrated map in the new
         // format, even when it is empty.
         while(true) {
            String s;
            do {
               do {
                  if (!iterator.hasNext()) {
                     this.save();
                     return;
                  }

                  s = (String)iterator.next();
                  String key = "map-" + s;
                  // For a string s the key is "map-" + s. Its revision is read and the key is
                  // removed whether or not the entry is kept.
                  revision = settings.getLong(key, 0L);
                  settings.remove(key);
               } while(revision == 0L);

               // Strings that fail to parse are dropped without an error.
               try {
                  location = SvnUrl.parseNormalized(s);
                  this.revisionsByLocation.put(location, revision);
               } catch (CacheException ignored) {
               }
            } while(true);
         }
      }
   }

   public synchronized void refresh(Set targets) {
      LOG.info("Starting refresh");
      Set currentLocations = new HashSet();
      Iterator iterator = targets.iterator();

      while(iterator.hasNext()) {
         ResolvedTarget rt = (ResolvedTarget)iterator.next();
         currentLocations.add(rt.getFile());
      }

      // Obsolete locations are only logged; their marks stay in the map.
      iterator = (new ArrayList(this.revisionsByLocation.keySet())).iterator();

      while(iterator.hasNext()) {
         SvnUrl location = (SvnUrl)iterator.next();
         if (!currentLocations.contains(location)) {
            LOG.info("Skipping obsolete location '" + location + "'.");
         }
      }

   }

   public synchronized void markSeen(Map revisions) {
      Iterator iterator = revisions.keySet().iterator();

      while(iterator.hasNext()) {
         ResolvedTarget rt = (ResolvedTarget)iterator.next();
         SvnUrl location = rt.getFile();
         List list = new ArrayList((Collection)revisions.get(rt));
         LOG.info("Adding " + list.size() + " revisions for '" + location + "'.");
         if (!list.isEmpty()) {
            // After sorting with RevisionComparator(true), the first entry is taken as the new
            // mark.
            list.sort(new RevisionComparator(true));
            long latest = ((SvnEntry)list.get(0)).getRevision();
            Long previous = (Long)this.revisionsByLocation.get(location);
            // Stores and logs only when the location is new or its mark advances.
            if (previous == null || latest > previous) {
               this.revisionsByLocation.put(location, latest);
               LOG.debug("Marked revisions up to " + latest + " as seen for " + location);
            }
         }
      }

      // Saves even when no mark changed.
      this.save();
   }

   public synchronized boolean isSeen(SvnUrl location, long revision) {
      Long seenRevision = (Long)this.revisionsByLocation.get(location);
      // For example, with a mark of 120, revision 120 counts as seen and 121 does not. A location
      // with no mark is never seen.
      return seenRevision != null && seenRevision >= revision;
   }

   private void save() {
      this.store.write(this.revisionsByLocation.entrySet(), (entry, settings) -> {
         // Each map entry is written as one list entry holding the location's path string and its
         // revision.
         settings.setString("location", SvnValueStore.getPathString((SvnUrl)((Map.Entry)entry).getKey()));
         settings.setLong("revision", (Long)((Map.Entry)entry).getValue());
      });
   }
}
