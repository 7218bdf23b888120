package talvatra;

/**
 * Receives notifications and messages and starts operations with an error handler and cancel
 * token.
 */
public interface ActionContext {
	void onNotification(ChangeKind2 event, ReposLocation path, String evaluatedTag, Severity severity);

	void onMessage(String message);

	NotifyListener startOperation(ErrorHandler handler, CancelToken cancelToken);
}
