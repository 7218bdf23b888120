/*
 * Action that flips the update-cache setting; while Describer is disabled the getter reads true,
 * so each run stores false.
 */
package talvatra;

class UpdateCacheAction extends AbstractProgressTask {
   final CacheSettings settings;

   UpdateCacheAction(CacheSettings settings) {
      this.settings = settings;
   }

   @Override
   protected void execute() {
      this.settings.setUpdateCache(!this.settings.isUpdateCache());
   }
}
