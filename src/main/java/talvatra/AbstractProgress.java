/*
 * Adapts an ErrorHandler into a ProgressHandle. Progress values and text pass straight to the
 * forwarded handler, while the cancel state and the result task are kept in a private
 * ProgressIndicator.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Provides an abstract base implementation of {@link ProgressHandle}.
 */
public abstract class AbstractProgress implements ProgressHandle, ErrorHandler {
	
	private final ProgressIndicator indicator;
	private final ErrorHandler fwd;
	
	public AbstractProgress(@NotNull ErrorHandler fwd) {
		indicator = new ProgressIndicator(true);
		this.fwd = fwd;
	}
	
	@Override
	public void setProgress(long done, long total) {
		fwd.setProgress(done, total);
	}
	
	@Override
	public void setText(String text) {
		fwd.setText(text);
	}
	
	@Override
	public void reset() {
		// The cancel flag is cleared before the indicator is reset. A null text is then forwarded
		// so the shown message is cleared as well.
		setCancelled(false);
		indicator.reset();
		setText(null);
	}
	
	@Override
	public boolean isCancelled() {
		return indicator.isCancelled();
	}
	
	@Override
	public void setCancelled(boolean cancel) {
		indicator.setCancelled(cancel);
	}
	
	public AbstractProgressTask getResult() {
		return indicator.getTask();
	}
	
	public void start() {
		indicator.start();
	}
	
}
