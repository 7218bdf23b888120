/*
 * Base for dialogs that run commands through a RunnableManager and show their progress in a
 * ProgressPanel placed after the subclass content. The dialog joins the manager's group as a
 * TaskContext once it is open, and leaves when its frame is detached. One DialogProgress object
 * serves as both its progress sink and its cancel handle. Commands passed through wrap() mark the
 * dialog busy while they run.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with a progress area for longer running actions that can be stopped.
 */
public abstract class AbstractTaskDialog extends FrameContent implements TaskContext {
	
	final ProgressPanel progressPanel = new ProgressPanel();
	
	private final EnabledStateFactory enabledStateFactory = new EnabledStateFactory();
	
	private final RunnableManager runnableManager;
	/**
	 * True only when the constructor created the manager itself, in which case detachFrame shuts
	 * it down; a manager passed in is left running.
	 */
	private final boolean ownsRunnableManager;
	
	private final EnabledState busyState;
	
	private final AbstractProgress progress;
	
	protected abstract Control createContent(Composite parent);
	
	protected abstract void setBusy(boolean busy);
	
	protected AbstractTaskDialog(@Nullable RunnableManager runnableManager, @Nullable ActionContext2 context, @NotNull FrameBuilder frameBuilder, @NotNull Executor generalExecutor) {
		super(context, frameBuilder);
		
		this.runnableManager = (runnableManager != null ? runnableManager : RunnableManager.create(generalExecutor, new FrameExceptionListener(getFrame(), getContext())));
		ownsRunnableManager = runnableManager == null;
		
		busyState = enabledStateFactory.create(1);
		progress = new DialogProgress(this, progressPanel);
	}
	
	@Override
	public final void beginBusy() {
		// Posted through runLater for the dialog's shell, so the enabled state and setBusy change
		// together in one queued step.
		ApplicationContext.runLater(() -> {
			busyState.setEnabled(true);
			setBusy(true);
		}, getFrame().getShell());
	}
	
	@Override
	public final void endBusy() {
		ApplicationContext.runLater(() -> {
			busyState.setEnabled(false);
			setBusy(false);
		}, getFrame().getShell());
	}

	@Override
	public final ErrorHandler getProgressSink() {
		return progress;
	}
	
	@Override
	public final ProgressHandle getCancelHandle() {
		return progress;
	}
	
	@NotNull
	@Override
	protected final Composite createComposite(Composite parent) {
		Composite panel = CompositeUtils.createComposite(parent);
		
		Control contentControl = createContent(panel);
		Control progressControl = progressPanel.createControl(panel);
		
		ColumnLayoutHelper groupBuilder = ColumnLayoutHelper.create(panel);
		groupBuilder.fill(contentControl);
		groupBuilder.add(progressControl);
		
		return panel;
	}
	
	@Override
	protected void openIn(Shell parent) {
		// The enabled-state factory is attached before the frame opens, and the dialog joins the
		// manager only afterwards, so group callbacks reach it only once it is open.
		enabledStateFactory.attach(parent);
		super.openIn(parent);
		
		runnableManager.addMember(this);
	}
	
	@Override
	protected void detachFrame() {
		// Leaves the group before the frame is torn down. An owned manager is shut down last,
		// which also makes its group report cancelled to tasks still polling it.
		runnableManager.removeMember(this);
		
		super.detachFrame();
		
		if (ownsRunnableManager) {
			runnableManager.shutdown();
		}
	}
	
	public AbstractProgressTask getResultModel() {
		return progress.getResult();
	}
	
	public final ResultSink getExecutorSink() {
		return runnableManager;
	}
	
	public DefaultSettings getProgressView() {
		return progressPanel.getProgressView();
	}
	
	@NotNull
	public final CommandExecutor wrap(@NotNull CommandExecutor executor) {
		return new PerformWrapper(executor, this);
	}
	
}
