package talvatra;

import org.jetbrains.annotations.NotNull;

final class TrackedTask implements Task {
	
	private final Task delegate;
	
	private final ObserverGroup group;
	
	protected TrackedTask(@NotNull Task task, @NotNull ObserverGroup group) {
		delegate = task;
		this.group = group;
	}
	
	/**
	 * The task this one tracks.
	 */
	@NotNull
	Task getTask() {
		return delegate;
	}
	
	@Override
	public TaskResult run(@NotNull ErrorHandler progress, @NotNull CancelToken cancellationProvider) {
		try {
			return delegate.run(progress, cancellationProvider);
		} catch (CancellationException e) {
			return null;
		} finally {
			group.exit();
		}
	}
	
}
