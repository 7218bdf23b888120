/*
 * Refreshes the owning task's frame host twice: first a MANUAL_UPDATE refresh with the flag true,
 * then a default refresh.
 */
package talvatra;

class SettingsFrameTaskListener extends BaseTask2 {
   final SettingsFrameTask owner;

   SettingsFrameTaskListener(SettingsFrameTask owner) {
      this.owner = owner;
   }

   @Override
   protected void run() {
      this.owner.frameHost.refresh(RefreshType.MANUAL_UPDATE, true);
      this.owner.frameHost.refresh();
   }
}
