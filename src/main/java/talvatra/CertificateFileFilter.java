package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Filter of the file chooser for a client certificate, opened over the given shell.
 */
public final class CertificateFileFilter {
    private final Shell shell;

    public CertificateFileFilter(@NotNull final Shell shell) {
        this.shell = shell;
    }
}
