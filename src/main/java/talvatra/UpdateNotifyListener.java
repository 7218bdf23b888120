/*
 * Shows progress for external updates. On each update_external notification, the notified path is
 * located as a directory and, if found, its display path is written to the status handler as
 * "Updating …" text. Other actions are ignored.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;

class UpdateNotifyListener extends NoOpNotifyListener {
	private final SourceUrl sourceUrl;
	private final ErrorHandler statusLabel;

	public static String describeUpdate(RepoPath2 treeInfo) {
		String text = treeInfo.getDisplayPath();
		// The root display path "." gets a trailing space in its text.
		if (text.equals(".")) {
			return Strings.localize("Updating " + text + " ");
		} else {
			return Strings.localize("Updating " + text);
		}
	}

	public UpdateNotifyListener(SourceUrl sourceUrl, ErrorHandler statusLabel) {
		this.sourceUrl = sourceUrl;
		this.statusLabel = statusLabel;
	}

	@Override
	public void onNotify(ClientNotifyInformation notifyInfo) {
		if (notifyInfo.getAction() == ClientNotifyInformation.Action.update_external) {
			ReposLocation treeInfo = sourceUrl.tryLocate(com.miratra.util.io.PathNames.toPath(notifyInfo.getPath()),
					NodeInfo.DIR);
			if (treeInfo != null) {
				statusLabel.setText(describeUpdate(treeInfo.getRepoPath()));
			}
		}
	}
}
