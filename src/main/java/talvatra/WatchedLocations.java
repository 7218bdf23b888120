/*
 * Keeps the watched repository locations loaded from the "locations" settings list and writes them
 * back after every change. A URL counts as watched when the root of any location contains it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WatchedLocations {
  private final List /*<WatchedLocation>*/ locations = new ArrayList();
  private final SettingsList store;

  public WatchedLocations(final SettingsStore settings) {
    this.store = settings.getList("locations");

    // Entries that WatchedLocation.load cannot read are left out of the in-memory list.
    for (Object attr : store.getEntries()) {
      final WatchedLocation location = WatchedLocation.load((SettingsStore)attr);
      if (location != null) {
        this.locations.add(location);
      }
      else {
        store.remove(settings);
      }
    }
  }

  public List getLocations() {
    return Collections.unmodifiableList(locations);
  }

  public void setLocations(final List locs) {
    CollectionUtils.replaceContents(locations, locs);
    // Saves the given list, which after replaceContents holds the same entries as the field.
    saveLocations(locs);
  }

  public void addLocations(final List locs) {
    this.locations.addAll(locs);
    saveLocations(this.locations);
  }

  public boolean isWatched(final SvnUrl url) {
    for (Object attr : locations) {
      final WatchedLocation loc = (WatchedLocation)attr;
      if (loc.getRoot().contains(url)) {
        return true;
      }
    }

    return false;
  }

  private void saveLocations(final List locs) {
    // Each location writes itself into the settings entry that the store provides.
    this.store.write(locs, (obj, st) -> {
      final WatchedLocation loc = (WatchedLocation)obj;
      loc.save(st);
    });
  }
}
