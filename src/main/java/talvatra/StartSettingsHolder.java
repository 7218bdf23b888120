/*
 * Keeps the RevisionRangeSettings stored in the "startSettings" child of a settings store.
 */
package talvatra;

public final class StartSettingsHolder {
   private final RevisionRangeSettings startSettings;

   public StartSettingsHolder(SettingsStore store) {
      this.startSettings = new RevisionRangeSettings(store.getChild("startSettings"));
   }

   public RevisionRangeSettings getStartSettings() {
      return this.startSettings;
   }
}
