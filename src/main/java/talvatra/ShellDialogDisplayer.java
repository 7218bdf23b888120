package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Displays dialogs over one shell: a dialog goes over the deepest modal dialog already open on it.
 * The registry keeps it as the shell's entry until the shell is disposed.
 */
final class ShellDialogDisplayer implements ActionContext2 {
    private final DialogDisplayerRegistry owner;
    private final Shell shell;

    ShellDialogDisplayer(@NotNull DialogDisplayerRegistry owner, @NotNull Shell shell) {
        this.owner = owner;
        this.shell = shell;
        owner.shellEntries.put(shell, this);
    }

    /**
     * The deepest modal dialog open on the shell, else the shell itself; null once it is disposed.
     */
    @Nullable
    @Override
    public Shell getShell() {
        ApplicationContext.assertUiThread();
        if (shell.isDisposed()) {
            return null;
        }
        final Shell nested = owner.findNestedShell(shell);
        return nested != null ? nested : shell;
    }

    /**
     * Ready while the shell lives and no modal dialog is open on it.
     */
    @Override
    public boolean isVisible() {
        ApplicationContext.assertUiThread();
        return !shell.isDisposed() && owner.findNestedShell(shell) == null;
    }

    @Override
    public boolean accepts(@NotNull ViewHost dialog) {
        return !shell.isDisposed();
    }

    /**
     * Brings the shell the dialog goes over to the front.
     */
    @Override
    public void display(@NotNull ViewHost dialog) {
        DialogDisplayerRegistry.activate(this);
    }
}
