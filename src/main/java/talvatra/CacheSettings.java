/*
 * Stores three persisted boolean switches for cache debugging, each backed by the given
 * SettingsStore under its own key. The getters apply the Describer gate: while it is disabled,
 * refresh-only-from-cache and disable-transactions read false and update-cache reads true,
 * whatever is stored. The setters always write the stored value.
 */
package talvatra;

public class CacheSettings implements ScanSettings, SettingsCache {
   private final BooleanSetting disableTransactions;
   private final BooleanSetting refreshOnlyFromCache;
   private final BooleanSetting updateCache;

   public CacheSettings(SettingsStore store) {
      this.disableTransactions = new BooleanSetting("disableTransactions", false, store);
      this.refreshOnlyFromCache = new BooleanSetting("refreshOnlyFromCache", false, store);
      this.updateCache = new BooleanSetting("updateCache", true, store);
   }

   public boolean isRefreshOnlyFromCache() {
      return Describer.isEnabled() && this.refreshOnlyFromCache.get();
   }

   public void setRefreshOnlyFromCache(boolean value) {
      this.refreshOnlyFromCache.set(value);
   }

   /**
    * The gate is inverted here: with Describer disabled this returns true even when the stored
    * value is false.
    */
   public boolean isUpdateCache() {
      return !Describer.isEnabled() || this.updateCache.get();
   }

   public void setUpdateCache(boolean value) {
      this.updateCache.set(value);
   }

   public boolean isDisableTransactions() {
      return Describer.isEnabled() && this.disableTransactions.get();
   }

   public void setDisableTransactions(boolean value) {
      this.disableTransactions.set(value);
   }
}
