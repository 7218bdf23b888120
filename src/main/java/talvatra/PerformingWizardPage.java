package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A page of a wizard module that does its work when the user goes on: the subclass performs it
 * and runs the callback once it is done.
 */
public abstract class PerformingWizardPage extends WizardPage {
    @NotNull
    private final BaseModule module;

    protected PerformingWizardPage(@NotNull final String title, @NotNull final BaseModule module) {
        super(title, module);
        this.module = module;
    }

    @NotNull
    public BaseModule getModule() {
        return module;
    }

    @NotNull
    public ActionContext2 getContext() {
        return module.getContext();
    }

    /**
     * Does the page's work; runs the callback to go on, or does not run it to stay.
     */
    protected abstract void performDelete(@NotNull Runnable callback);

    @Override
    protected void finish(@NotNull final Runnable next) {
        if (isValid()) {
            performDelete(next);
        }
    }
}
