/*
 * Runs tasks on a RunnableQueue and keeps an ObserverGroup of TaskContexts informed. submit enters
 * the group before queueing, and the TrackedTask wrapper exits it when the task ends, so busy
 * state stays balanced for each task. The group is also handed to TaskRunnable alongside the
 * tracked task.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RunnableManager implements TaskExecutor {
	
	private static final Logger2 LOG = LoggerFactory.getLogger("su.runnableManager");
	
	private final ObserverGroup observers;
	
	private final RunnableQueue queue;
	private final ExceptionListener exceptionListener;
	
	@NotNull
	public static RunnableManager create(@NotNull Executor executor, @NotNull Lifecycle lifecycle, @NotNull ExceptionListener exceptionListener) {
		return new RunnableManager(executor, lifecycle, exceptionListener);
	}
	
	@NotNull
	public static RunnableManager create(@NotNull Executor executor, @NotNull ExceptionListener exceptionListener) {
		return new RunnableManager(executor, null, exceptionListener);
	}
	
	private RunnableManager(@NotNull Executor executor, @Nullable Lifecycle loop, ExceptionListener exceptionListener) {
		observers = new ObserverGroup();
		
		this.exceptionListener = exceptionListener;
		
		queue = new RunnableQueue(executor, loop);
	}
	
	@Override
	public void execute(@NotNull Runnable runnable) {
		// The description is taken once at scheduling time, so the start and finish log lines name
		// the runnable in the same way.
		String description = Describer.describe(runnable);
		
		LOG.debug("scheduled runnable " + description);
		
		queue.enqueue(() -> {
			LOG.debug("starting runnable " + description);
			runnable.run();
			LOG.debug("finished runnable " + description);
		}, true, true);
	}
	
	@Override
	public void submit(@NotNull Task task) {
		observers.enter();
		
		execute(new TaskRunnable(new TrackedTask(task, observers), observers, observers, exceptionListener));
	}
	
	public boolean isRunning() {
		return queue.isRunning();
	}
	
	public void addMember(TaskContext taskContext) {
		observers.addMember(taskContext);
	}
	
	public void removeMember(TaskContext taskContext) {
		observers.removeMember(taskContext);
	}
	
	public void shutdown() {
		// Stops the queue, then marks the group finished so that tasks polling it see
		// cancellation.
		queue.shutdown();
		
		observers.markFinished();
	}
	
}
