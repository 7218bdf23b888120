package talvatra;

/**
 * Every method is empty, so this fits wherever a listener is required but no output is wanted.
 */
class NoOpProcessListener implements CopyCallback {
	@Override
	public void onEvent(NotificationEvent notificationEvent) {
	}

	@Override
	public void onNotification(ChangeKind2 kind, ReposLocation node, String message, Severity severity) {
	}

	@Override
	public void onStatus(String message, boolean error) {
	}

	@Override
	public void onMessage(String message) {
	}
}
