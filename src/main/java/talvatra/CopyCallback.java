package talvatra;

public interface CopyCallback {
	/**
	 * Shared listener that ignores every callback.
	 */
	CopyCallback NO_OP = new NoOpProcessListener();

	void onEvent(NotificationEvent notificationEvent);

	void onNotification(ChangeKind2 kind, ReposLocation node, String message, Severity severity);

	void onStatus(String message, boolean error);

	void onMessage(String message);
}
