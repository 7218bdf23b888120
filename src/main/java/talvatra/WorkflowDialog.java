package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard that ends in a task: the subclass creates the pages, keeps the choices of its pages
 * when the wizard is finished, and the task then runs with them. Cancelling runs nothing.
 */
abstract class WorkflowDialog extends WizardStep {
    @Nullable
    private AbstractTask task;

    protected WorkflowDialog(final int style, @NotNull final String helpId, @NotNull final ActionContext2 context) {
        super(style, helpId, context);
    }

    /** Creates the pages, in the order they are shown. */
    protected abstract void createPages();

    /** Keeps the choices of the pages before the wizard's window closes. */
    protected abstract void saveSelection();

    /**
     * Opens the wizard; the task runs once it is finished.
     */
    public void runTask(@NotNull final AbstractTask task) {
        this.task = task;
        open();
    }

    /**
     * Called when the wizard is finished, before its window closes; keeps the pages' choices.
     *
     * @param shell the window the wizard was opened over
     */
    protected void onOk(@NotNull final Shell shell) {
        saveSelection();
    }

    @Override
    protected final void createSteps() {
        createPages();
    }

    /** The pages keep their own state, so showing another page needs no update here. */
    @Override
    protected void updateStatus() {
    }

    @Override
    protected void onResult(final int result) {
        if (result == FINISH) {
            onOk(getContext().getShell());
        }
        super.onResult(result);
        final AbstractTask finished = task;
        task = null;
        if (result == FINISH && finished != null) {
            finished.run();
        }
    }
}
