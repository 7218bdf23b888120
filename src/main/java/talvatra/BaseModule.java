package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard module: the subclass creates its pages, sets up its window and reads its pages' state
 * whenever another page is shown; {@link #execute} opens it and runs a task once it is finished.
 */
public abstract class BaseModule extends WizardStep {
    private final Wizard2 wizard = new Wizard2(this);
    @Nullable
    private BaseTask2 task;

    protected BaseModule(final int style, @NotNull final String helpId, @NotNull final ActionContext2 context) {
        super(style, helpId, context);
    }

    /**
     * Creates the pages, in the order they are shown.
     */
    protected abstract void createPages();

    /**
     * Reads the pages' state; called whenever another page is shown.
     */
    protected abstract void loadState();

    /**
     * Sets up the wizard's window once it exists, before the first page is shown.
     */
    protected void configureShell(@NotNull final Shell shell) {
        wizard.attach(shell);
    }

    @NotNull
    public Wizard2 getWizard() {
        return wizard;
    }

    /**
     * Opens the wizard; the task gets the result it ends with and runs when it is finished.
     */
    public void execute(@NotNull final BaseTask2 task) {
        this.task = task;
        open();
    }

    @Override
    protected final void createSteps() {
        createPages();
    }

    @Override
    protected final void updateStatus() {
        loadState();
    }

    @Override
    protected final void onShellCreated(@NotNull final Shell shell) {
        configureShell(shell);
    }

    @Override
    protected void onResult(final int result) {
        super.onResult(result);
        final BaseTask2 finished = task;
        task = null;
        if (finished != null) {
            finished.handleOption(result);
        }
    }
}
