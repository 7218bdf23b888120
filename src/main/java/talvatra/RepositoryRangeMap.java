/*
 * Keeps one RevisionRangeSet per repository URL, backed by a SettingsStore. The "locations" list
 * holds the URL strings, and each URL string names a child store holding that URL's ranges. The
 * constructor loads every listed location, skipping entries whose parsing throws CacheException;
 * getOrCreate adds a missing location and rewrites the whole list while holding the store's lock.
 */
package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

final class RepositoryRangeMap {
  private final Map rangesByLocation = new LinkedHashMap();
  private final SettingsStore store;

  public RepositoryRangeMap(SettingsStore store) {
    this.store = store;

    List locations = SettingsAccess.readList("locations", new ArrayList(), store);

    for(Object location : locations) {
      String locationStr = (String) location;
      try {
        SvnUrl url = SvnUrl.parse(locationStr);
        RevisionRangeSet set = new RevisionRangeSet(store.getChild(locationStr));
        rangesByLocation.put(url, set);
      } catch(CacheException e) {
        // ignore
      }
    }
  }

  @Nullable
  public RevisionRangeSet find(SvnUrl location) {
    return (RevisionRangeSet) this.rangesByLocation.get(location);
  }

  public RevisionRangeSet getOrCreate(final SvnUrl location) {
    return (RevisionRangeSet) Preconditions.checkNotNull((RevisionRangeSet) store.runLocked(() -> {
      RevisionRangeSet set = (RevisionRangeSet) rangesByLocation.get(location);
      if(set == null) {
        set = new RevisionRangeSet(store.getChild(location.getUrl()));
        rangesByLocation.put(location, set);

        // The full list of URL strings is rewritten in map insertion order whenever a location is
        // added.
        SettingsAccess.writeList("locations", Lists.mapInto(rangesByLocation.keySet(), (Function<SvnUrl, String>) svnUrl -> svnUrl.getUrl(), new ArrayList()), store);
      }
      return set;
    }));
  }
}
