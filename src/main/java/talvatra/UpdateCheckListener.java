/*
 * Handles update check results. Progress messages are ignored. Any status other than the local
 * build being newer or identical goes to the base listener, shows an error dialog with the fetched
 * version and server message, and sets the first element of the shared flag array.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UpdateCheckListener extends BuildCheckListener {
	final boolean[] failed;
	final UpdateCheckTask owner;

	UpdateCheckListener(UpdateCheckTask owner, BuildCheckClient callback, boolean[] flags) {
		super(callback);
		this.owner = owner;
		this.failed = flags;
	}

	@Override
	public void onMessage(@NotNull String status, int done) {
	}

	@Override
	public void onStatusChanged(@NotNull BuildStatus reason, @NotNull String fetchedVersion, @NotNull String serverMessage) {
		if (reason != BuildStatus.LOCAL_BUILD_MORE_RECENT && reason != BuildStatus.LOCAL_BUILD_IDENTICAL) {
			super.onStatusChanged(reason, fetchedVersion, serverMessage);
			Dialogs.showError("qUpdateCheckLatestBuildFetchFailed", UpdateTexts.checkLatestBuildText(), fetchedVersion,
					serverMessage, false, owner.context);
			this.failed[0] = true;
		}
	}
}
