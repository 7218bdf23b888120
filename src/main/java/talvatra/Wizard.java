package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wizard whose subclass builds its pages once, in {@link #initComponents()}, and copies their
 * values in {@link #updateState()}; {@link #show} runs a task when the wizard finishes.
 */
public abstract class Wizard extends WizardStep {
    /**
     * Tells the wizard that a page's background work runs.
     */
    public interface Runner {
        void setRunning(boolean running);
    }

    private boolean initialized;
    @Nullable
    private BaseTask2 task;

    protected Wizard(int style, @NotNull String helpId, @NotNull ActionContext2 context) {
        super(style, helpId, context);
    }

    /**
     * Creates the pages, in the order they are shown.
     */
    protected abstract void initComponents();

    /**
     * Called whenever another page is shown, to copy the pages' values.
     */
    protected abstract void updateState();


    @NotNull
    public ActionContext2 getActionContext() {
        return getContext();
    }

    /**
     * Opens the wizard; the task gets the result it ends with and runs when it finishes.
     */
    public void show(@NotNull BaseTask2 task) {
        this.task = task;
        open();
    }

    /**
     * Leaves the page shown and goes back to the given page, such as the page whose input the
     * shown page could not load.
     */
    public void closePage(@NotNull WizardPage page) {
        showPage(page);
    }

    @NotNull
    public Runner getRunner() {
        return this::setBusy;
    }

    /**
     * Builds the pages once, when the window's shell exists, so pages may use it.
     */
    @Override
    protected final void createSteps() {
        if (!initialized) {
            initialized = true;
            initComponents();
        }
    }

    @Override
    protected final void updateStatus() {
        updateState();
    }

    @Override
    protected void onResult(int result) {
        super.onResult(result);
        final BaseTask2 finished = task;
        task = null;
        if (finished != null) {
            finished.handleOption(result);
        }
    }
}
