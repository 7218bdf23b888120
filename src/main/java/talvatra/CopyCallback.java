/*
 * Receiver for change records, events, pending messages and a final status; NO_OP ignores all of
 * them.
 */
package talvatra;

public interface CopyCallback {
	CopyCallback NO_OP = new NoOpProcessListener();

	void addChange(ChangeRecord record);

	void addEvent(ChangeKind2 kind, ReposLocation node, String message, Severity severity);

	void finish(String message, boolean error);

	void setPendingMessage(String message);
}
