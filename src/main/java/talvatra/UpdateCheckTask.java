/*
 * Runs one update check. It reports a starting status to the owner's fetcher and asks that fetcher
 * for the latest build, passing a listener. It tells the user no newer build exists only when the
 * fetch returns false and the listener did not cancel.
 */
package talvatra;

class UpdateCheckTask implements Runnable {
    final UpdateState buildInfo;
    final SettingAction updateInfo;
    final ActionContext2 context;
    final UpdateChecker owner;

    UpdateCheckTask(UpdateChecker owner, UpdateState buildInfo, SettingAction updateInfo,
                    ActionContext2 context) {
        this.owner = owner;
        this.buildInfo = buildInfo;
        this.updateInfo = updateInfo;
        this.context = context;
    }

    @Override
    public void run() {
        final UpdateStatus status = new UpdateStatus(owner.latestBuildUrl, 0);
        owner.fetcher.report(status);
        // set by the listener; suppresses the message below
        final boolean[] cancelled = new boolean[]{false};
        final UpdateCheckListener callback = new UpdateCheckListener(this, owner.license, cancelled);
        // The cancel flag is read only after fetchLatestBuildWith returns, so any change the
        // listener makes during that call is seen here.
        if (!owner.fetcher.fetchLatestBuildWith(true, owner.latestBuildUrl, updateInfo, callback, context) && !cancelled[0]) {
            Dialogs.showMessage("qUpdateCheckNoNewerLatestBuild",
                    UpdateTexts.checkLatestBuildText(),
                    "No newer build found.",
                    "You are already using the latest build.", false, context);
        }
    }
}
