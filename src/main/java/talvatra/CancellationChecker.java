/*
 * Converts a cancelled CancelToken into an AuthCancelledException each time checkCancelled is
 * called.
 */
package talvatra;

public class CancellationChecker {
	private final CancelToken cancelRequest;

	public CancellationChecker(CancelToken cancelRequest) {
		this.cancelRequest = cancelRequest;
	}

	public void checkCancelled() {
		if (this.cancelRequest.isCancelled()) {
			throw new AuthCancelledException();
		}
	}
}
