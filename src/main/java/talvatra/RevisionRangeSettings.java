/*
 * Holds the chosen revision-range type, relative day count and relative revision count, reading
 * them from a SettingsStore once at construction and writing every change back immediately. The
 * defaults are HEAD, 14 days and 100 revisions.
 */
package talvatra;

public final class RevisionRangeSettings {
   private final SettingsStore store;
   private RangeType type;
   private int relativeTimeDays;
   private int relativeRevisionCount;

   public RevisionRangeSettings(SettingsStore store) {
      this.store = store;
      // A missing value falls back to HEAD; RangeType.VALUES are the values that can be read back.
      this.type = (RangeType)SettingsAccess.readEnum("type", RangeType.HEAD, RangeType.VALUES, store);
      this.relativeTimeDays = store.getInt("relativeTimeDays", 14);
      this.relativeRevisionCount = store.getInt("relativeRevisionCount", 100);
   }

   public RangeType getType() {
      return this.type;
   }

   public void setType(RangeType type) {
      // The field and the store are updated together. The panel passes null for date and
      // to-revision choices, so null is stored as well.
      this.type = type;
      SettingsAccess.writeEnum("type", type, this.store);
   }

   public int getRelativeTimeDays() {
      return this.relativeTimeDays;
   }

   public void setRelativeTimeDays(int days) {
      this.relativeTimeDays = days;
      this.store.setInt("relativeTimeDays", days);
   }

   public int getRelativeRevisionCount() {
      return this.relativeRevisionCount;
   }

   public void setRelativeRevisionCount(int count) {
      this.relativeRevisionCount = count;
      this.store.setInt("relativeRevisionCount", count);
   }
}
