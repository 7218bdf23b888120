/*
 * Keeps the most recent merge sources, newest first, in the "lastSources" settings list. It also
 * holds two boolean merge options, with defaults of true and false.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Persistent history of recent merge sources together with the extended merge options.
 */
public final class MergeSourcesHistory {

  private final SettingsList lastSourcesProperty;
  private final List recentSources;
  private final BooleanSetting extendedMergeOption;
  private final BooleanSetting ignoreSimpleCopiesOption;

  public MergeSourcesHistory(SettingsStore container) {
    lastSourcesProperty = container.getList("lastSources");
    this.recentSources = (List) SettingsAccess.readList(lastSourcesProperty, new ArrayList(), MergeSource::read);
    this.extendedMergeOption = new BooleanSetting("extendedMerge", true, container);
    this.ignoreSimpleCopiesOption = new BooleanSetting("extendedMergeIgnoreSimpleCopies", false, container);
  }

  public List sourcesForTarget(SvnUrl target) {
    final List sources = new ArrayList();

    // Targets are matched with Objects.equals, and the history's newest-first order is kept.
    for (MergeSource source : (List<MergeSource>)recentSources) {
      if (Objects.equals(source.getTarget(), target)) {
        sources.add(source);
      }
    }

    return sources;
  }

  public void addSource(@NotNull MergeSource source) {
    // Iterates over a copy so entries can be removed from the history itself; an entry with the
    // same target and location is dropped so the new one is not stored twice.
    for (MergeSource other : new ArrayList<MergeSource>(recentSources)) {
      if (Objects.equals(other.getTarget(),source.getTarget()) && Objects.equals(other.getLocation(),source.getLocation())) {
        recentSources.remove(other);
      }
    }

    // New or repeated sources go to the front, and once there are more than ten the loop drops the
    // oldest from the end, e.g. adding an eleventh removes the one at index 10.
    recentSources.add(0, source);
    // keep at most ten entries
    while (recentSources.size() > 10) {
      recentSources.remove(recentSources.size() - 1);
    }

    SettingsAccess.writeList(recentSources, lastSourcesProperty);
  }
}
