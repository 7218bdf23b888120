/*
 * Action that flips the refresh-only-from-cache setting; while Describer is disabled the getter
 * reads false, so each run stores true.
 */
package talvatra;

class RefreshOnlyFromCacheAction extends AbstractProgressTask {
   final CacheSettings settings;

   RefreshOnlyFromCacheAction(CacheSettings settings) {
      this.settings = settings;
   }

   @Override
   protected void execute() {
      this.settings.setRefreshOnlyFromCache(!this.settings.isRefreshOnlyFromCache());
   }
}
