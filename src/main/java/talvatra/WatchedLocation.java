/*
 * A named watched repository root with its own history settings, stored under the keys name and
 * root plus a child section called displayRange.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class WatchedLocation {
   private String name;
   private SvnUrl root;
   private HistorySettings displaySettings;

   /**
    * Returns null when either the name or the root is missing, so callers must handle that result.
    * The history settings are read from the displayRange child and fall back to 31 and 50 for
    * absent keys.
    */
   @Nullable
   public static WatchedLocation load(final SettingsStore store) {
      final String name = store.getString("name", null);
      final SvnUrl root = SvnValueStore.getRevision(store, "root");

      if (name == null || root == null) {
         return null;
      }

      final WatchedLocation location = new WatchedLocation();
      location.setName(name);
      location.setRoot(root);
      location.displaySettings = HistorySettings.load(store.getChild("displayRange"));

      return location;
   }

   public void save(final SettingsStore store) {
      store.setString("name", name);
      SvnValueStore.putRevision(store, "root", root);
      getDisplaySettings().save(store.getChild("displayRange"));
   }

   public String getName() {
      return name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   /**
    * Creates default settings on first use, so this method never returns null and save always has
    * settings to write.
    */
   public HistorySettings getDisplaySettings() {
      if (displaySettings == null) {
         displaySettings = new HistorySettings();
      }

      return displaySettings;
   }

   public SvnUrl getRoot() {
      return root;
   }

   public void setRoot(final SvnUrl root) {
      this.root = root;
   }
}
