/*
 * Implements every CopyCallback method with an empty body, so any call is discarded; this class
 * backs CopyCallback.NO_OP.
 */
package talvatra;

class NoOpProcessListener implements CopyCallback {
	@Override
	public void addChange(ChangeRecord record) {
	}

	@Override
	public void addEvent(ChangeKind2 kind, ReposLocation node, String message, Severity severity) {
	}

	@Override
	public void finish(String message, boolean error) {
	}

	@Override
	public void setPendingMessage(String message) {
	}
}
