/*
 * Notify listener that reports progress to an ErrorHandler and checks a cancel token when an
 * operation completes.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * A notify listener that supports canceling.
 */
public final class ProgressNotifier extends NoOpNotifyListener {
	
	private final ErrorHandler delegate;
	private final CancelToken cancellationProvider;
	
	public static void checkCancelled(CancelToken cancellationProvider) {
		// Cancellation is signalled by throwing AuthCancelledException; a null token never
		// cancels.
		if (cancellationProvider != null && cancellationProvider.isCancelled()) {
			throw new AuthCancelledException();
		}
	}
	
	public ProgressNotifier(ErrorHandler progressView, CancelToken cancellationProvider) {
		this.delegate = progressView;
		this.cancellationProvider = cancellationProvider;
	}
	
	@Override
	public void onNotify(ClientNotifyInformation info) {
		double load = 0.0;
		
		delegate.setProgress(RangeUtil.clamp(0, (int) Math.round(load * 100.0), 100), 100);
	}
	
	@Override
	public void onCompleted() {
		// Cancellation is checked only on completion here, so a cancel set during the operation
		// surfaces when the operation finishes.
		checkCancelled(cancellationProvider);
	}
	
}
