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
			final TaskResult result = delegate.run(progress, cancellationProvider);
			// What is left to do runs in the window the tracked task runs for.
			if (result == null || !(delegate instanceof StatusTask)) {
				return result;
			}
			final ActionContext2 context = ((StatusTask) delegate).getActionContext();
			return ignored -> result.execute(context != null ? context : ignored);
		} catch (CancellationException e) {
			return null;
		} finally {
			group.exit();
		}
	}
	
}
