/*
 * Sends each progress value and text first to the caller's handler and then to the owning
 * context's progress sink, so both show the same updates.
 */
package talvatra;

class ProgressForwarder3 implements ErrorHandler {
	
	final ErrorHandler delegate;
	
	final PerformWrapper wrapper;
	
	ProgressForwarder3(PerformWrapper performWrapper, ErrorHandler errorHandler) {
		wrapper = performWrapper;
		delegate = errorHandler;
	}
	
	@Override
	public void setProgress(long done, long total) {
		delegate.setProgress(done, total);
		wrapper.owner.getProgressSink().setProgress(done, total);
	}
	
	@Override
	public void setText(String s) {
		delegate.setText(s);
		wrapper.owner.getProgressSink().setText(s);
	}
	
}
