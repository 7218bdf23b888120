/*
 * Forwards build-check status changes from the client to the owning UpdateChecker's license. It
 * drops free-text messages and any status saying the local build is identical or newer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class BuildStatusListener extends BuildCheckListener {
   /**
    * Gives access to the license object that receives the filtered reports.
    */
   final UpdateChecker owner;

   BuildStatusListener(UpdateChecker checker, BuildCheckClient client) {
      super(client);
      this.owner = checker;
   }

   @Override
   public void onMessage(@NotNull String message, int type) {
      // messages are ignored
   }

   @Override
   public void onStatusChanged(@NotNull BuildStatus buildStatus, @NotNull String version, @NotNull String message) {
      // nothing to report when the local build is identical or newer
      if (buildStatus != BuildStatus.LOCAL_BUILD_IDENTICAL && buildStatus != BuildStatus.LOCAL_BUILD_MORE_RECENT) {
         this.owner.license.report(buildStatus, version, message);
      }
   }
}
