/*
 * Combines the caller's cancel token with the dialog's cancel handle: either one being cancelled
 * counts, and setting the flag updates both. A null side is skipped.
 */
package talvatra;

class CancelForwarder implements CancelToken {
	
	final CancelToken delegate;
	
	final ProgressHandle cancelHandle;
	
	final PerformWrapper wrapper;
	
	CancelForwarder(PerformWrapper performWrapper, CancelToken cancellationProvider, ProgressHandle progressHandle) {
		wrapper = performWrapper;
		delegate = cancellationProvider;
		cancelHandle = progressHandle;
	}
	
	@Override
	public boolean isCancelled() {
		if (delegate != null && delegate.isCancelled()) {
			return true;
		}
		if (cancelHandle != null && cancelHandle.isCancelled()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setCancelled(boolean cancel) {
		if (delegate != null) {
			delegate.setCancelled(cancel);
		}
		if (cancelHandle != null) {
			cancelHandle.setCancelled(cancel);
		}
	}
	
}
