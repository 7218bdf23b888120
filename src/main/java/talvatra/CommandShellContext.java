/*
 * Gives commands an error sink and action context whose shell comes from the output window that
 * bind last attached; until the first bind it reports no shell and is not available. It never
 * hosts views itself, and each dialog opening signals the initialization listener.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommandShellContext implements ErrorSink, ActionContext2
{
    private ErrorSink delegate;
    private final InitializationListener host;

    public CommandShellContext(@NotNull InitializationListener host)
    {
        this.host = host;
    }

    @Override
    @Nullable
    public Shell getShell()
    {
        if(delegate != null)
        {
            return delegate.getShell();
        }
        return null;
    }

    @Override
    public boolean isVisible()
    {
        final Shell shell = getShell();
        return shell != null && !shell.isDisposed() && shell.isVisible();
    }

    /**
     * Commands show their views in windows of their own, never in this context.
     */
    @Override
    public boolean accepts(@NotNull ViewHost viewHost)
    {
        return false;
    }

    @Override
    public void display(@NotNull ViewHost viewHost)
    {
        throw new IllegalStateException("A command context shows no views");
    }

    @Override
    public boolean isAvailable()
    {
        return delegate != null && delegate.isAvailable();
    }

    @Override
    public boolean dialogOpening(@NotNull ViewHost view)
    {
        // Signalling here lets a waiting socket handler release its initialization lock as soon as
        // a dialog appears; the dialog is always allowed to open.
        host.initialized();
        return true;
    }

    @Override
    public void dialogClosed(@NotNull ViewHost view)
    {
    }

    public void bind(@NotNull OutputWindow outputWindow)
    {
        delegate = outputWindow.getErrorSink();
    }
}
