/*
 * Supplies fixed English strings for refresh actions, menus, the refresh dialog and remote-state
 * options, each method returning one constant. Four of them return the same "Refresh" text, yet
 * each has its own method. refreshTitle names RefreshDialog, and the recursive and scanned-only
 * labels name its two options.
 */
package talvatra;

public final class RefreshLabels {
	public static String refreshAction() {
		return "Refresh";
	}

	public static String refreshButtonText() {
		return "Refresh";
	}

	public static String refreshDescription() {
		return "Refresh the file system information.";
	}

	public static String refreshMenuLabel() {
		return "Refresh";
	}

	public static String manualRefreshLabel() {
		return "Manually Refresh";
	}

	public static String refreshTitle() {
		return "Refresh";
	}

	/**
	 * These two labels caption RefreshDialog's options; the recursive one decides
	 * PendingRefreshTask's path.
	 */
	public static String recursiveRefreshLabel() {
		return "Scan and refresh recursively";
	}

	public static String scannedOnlyRefreshLabel() {
		return "Refresh only scanned directories";
	}

	public static String scanUnversionedLabel() {
		return "Recursively scan unversioned directories";
	}

	public static String remoteStateRefreshOption() {
		return "When Refreshing the Remote State";
	}

	public static String remoteRefreshWithLocalLabel() {
		return "Refresh Remote State with local Refresh";
	}

	public static String includeExternalsLabel() {
		return "Include externals";
	}

	public static String scanLocksLabel() {
		return "Scan locks";
	}

	public static String refreshRemoteStateLabel() {
		return "Refresh Remote State";
	}

	public static String remoteRefLabel() {
		return "Remote Ref.";
	}

	public static String remoteRefreshDescription() {
		return "Refresh remote state for the selected directories/files.";
	}

	public static String clearRemoteStateLabel() {
		return "Clear Remote State";
	}

}
