package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The window of a module's wizard as the module and its pages use it: the wizard's description and
 * its busy state.
 */
public final class Wizard2 {
    @NotNull
    private final WizardStep step;
    @Nullable
    private String description;
    @Nullable
    private Shell shell;

    Wizard2(@NotNull final WizardStep step) {
        this.step = step;
    }

    /**
     * The description of the whole wizard, shown as the tooltip of its window.
     */
    public void setDescription(@Nullable final String description) {
        this.description = description;
        update();
    }

    /**
     * While busy, the wizard's Back and Next buttons wait.
     */
    public void setBusy(final boolean busy) {
        step.setBusy(busy);
    }

    /**
     * Called once the wizard's window exists.
     */
    void attach(@NotNull final Shell shell) {
        this.shell = shell;
        update();
    }

    private void update() {
        if (shell != null && !shell.isDisposed()) {
            shell.setToolTipText(description);
        }
    }
}
