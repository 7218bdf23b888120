/*
 * Holds a history period in days and an upper revision limit, defaulting to 31 and 50, and reads
 * or writes them under the keys periodDays and revisionUpperLimit. An instance built from a store
 * keeps that store and writes both values back to it on every setter call. Instances from load or
 * from the no-argument constructor keep no store and change only in memory until save is called.
 */
package talvatra;

public final class HistorySettings {
   private final SettingsStore store;

   private int periodDays;
   private int revisionUpperLimit;

   /**
    * Reads both keys but returns an instance without a store, so later setters do not write back
    * to section.
    */
   public static HistorySettings load(final SettingsStore section) {
      return new HistorySettings(
            section.getInt("periodDays", 31),
            section.getInt("revisionUpperLimit", 50)
      );
   }

   public HistorySettings() {
      this(31, 50);
   }

   public HistorySettings(final SettingsStore store) {
      this.store = store;
      this.periodDays = store.getInt("periodDays", 31);
      this.revisionUpperLimit = store.getInt("revisionUpperLimit", 50);
   }

   private HistorySettings(final int periodDays, final int revisionUpperLimit) {
      this.store = null;
      this.periodDays = periodDays;
      this.revisionUpperLimit = revisionUpperLimit;
   }

   public void save(final SettingsStore section) {
      section.setInt("periodDays", periodDays);
      section.setInt("revisionUpperLimit", revisionUpperLimit);
   }

   public int getPeriodDays() {
      return periodDays;
   }

   public void setPeriodDays(final int period) {
      this.periodDays = period;
      if (store != null) save(store);
   }

   public int getRevisionUpperLimit() {
      return revisionUpperLimit;
   }

   public void setRevisionUpperLimit(final int revisionUpperLimit) {
      this.revisionUpperLimit = revisionUpperLimit;
      if (store != null) {
         save(store);
      }
   }

   /**
    * Copies the two current values into a new HistoryFilter, days first.
    */
   public static HistoryFilter toFilter(final HistorySettings display) {
      return new HistoryFilter(display.getPeriodDays(), display.getRevisionUpperLimit());
   }
}
