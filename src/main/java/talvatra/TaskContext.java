package talvatra;

/**
 * A member of a {@link RunnableManager} that shows progress and busy state.
 */
public interface TaskContext {
	
	ErrorHandler getProgressSink();
	
	ProgressHandle getCancelHandle();
	
	void beginBusy();
	
	void endBusy();
	
}
