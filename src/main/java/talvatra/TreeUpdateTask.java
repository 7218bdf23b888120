package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Background task tied to a view; it counts as disposed once the view is disposed.
 */
public class TreeUpdateTask extends BackgroundWorker
{
	private final ProgressMonitor				monitor;
	private final ViewHost						owner;
	private final AbstractProgressTask			queue;

	
	/**
	 * Constructs a task updating a tree.
	 *
	 * @param executor						executor to use
	 * @param owner							view hosting the tree
	 */
	public TreeUpdateTask(@NotNull Executor executor, @NotNull ViewHost owner)
	{
		// The cancel handler is built from the owner view before the monitor exists.
		super(executor, new CancelHandler(owner));

		this.owner							= owner;

		EnabledState handle					= EnabledStateFactory.create(owner.getShell());
		ProgressIndicator indicator			= new ProgressIndicator();
		queue								= indicator.getTask();
	
		// The monitor needs this task, so it is created last, after the indicator.
		monitor								= new ProgressMonitorAdapter(this, handle, indicator);
	}


	@Override
	@NotNull protected ProgressMonitor getMonitor()
	{
		return monitor;
	}


	@Override
	protected final void onStart()
	{
	}


	@Override
	protected final void onFinish()
	{
		// The finish notification is scheduled through ApplicationContext instead of being called
		// directly from the task.
		ApplicationContext.runLater(() -> {
			notifyFinished();
		});
	}

	
	/**
	 * Returns whether the owner has been disposed.
	 *
	 * @return										true if view has been disposed, else false
	 */
	@Override
	public boolean isDisposed()
	{
		return owner.isDisposed();
	}


	/**
	 * Starts task with the given work item.
	 *
	 * @param q										work item
	 */
	public final void start(@NotNull Task q) {
		// The item is always submitted with false as the second argument.
		submit(q, false);
	}


	/**
	 * Returns the task of the progress indicator.
	 *
	 * @return										task
	 */
	public AbstractProgressTask getQueue()
	{
		return queue;
	}
}
