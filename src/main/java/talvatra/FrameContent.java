package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The content of a window that a frame factory made for it: builds its controls into the
 * window's shell when opened and tears down when the shell is disposed.
 */
public abstract class FrameContent {
    @Nullable
    private final ActionContext2 context;
    private final FrameBuilder frame;

    /**
     * @param frame the window the content is shown in; frame factories make windows
     */
    protected FrameContent(@Nullable final ActionContext2 context, @NotNull final FrameBuilder frame) {
        this.context = context;
        this.frame = frame;
    }

    /**
     * Creates the main controls in the parent and returns their composite.
     */
    @NotNull
    protected abstract Composite createComposite(Composite parent);

    @NotNull
    public final Window getFrame() {
        return (Window) frame;
    }

    /**
     * The context of what runs in the content: the one given, else its window's.
     */
    @NotNull
    public final ActionContext2 getContext() {
        return context != null ? context : getFrame().getStatusBar();
    }

    public void setTitle(@NotNull final String title) {
        getFrame().getShell().setText(title);
    }

    /**
     * Builds the controls into the window's shell and opens it: the main composite, then
     * attachShell, further content, the button bar and detachShell, then openIn and attachFrame.
     * When the shell is disposed, detachFrame follows.
     */
    public void open() {
        final Shell shell = getFrame().getShell();
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        shell.setLayout(layout);

        createComposite(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        attachShell(shell);
        final Control content = createContent(shell);
        if (content != null) {
            content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        }
        final Control buttonBar = createButtonBar(shell);
        if (buttonBar != null) {
            buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        detachShell(shell);
        shell.addListener(SWT.Dispose, event -> detachFrame());
        openIn(shell);
        attachFrame();
    }

    /**
     * Further content below the main composite, created once the shell is attached; none by
     * default.
     */
    @Nullable
    protected Control createContent(@NotNull final Shell shell) {
        return null;
    }

    /**
     * The buttons at the bottom of the window; none by default.
     */
    @Nullable
    protected Control createButtonBar(@NotNull final Shell shell) {
        return null;
    }

    /**
     * Called once the main controls exist in the shell, before it opens.
     */
    protected void attachShell(@NotNull final Shell shell) {
    }

    /**
     * Shows the shell.
     */
    protected void openIn(@NotNull final Shell shell) {
        shell.layout(true, true);
        shell.open();
    }

    /**
     * Called once the window is open.
     */
    protected void attachFrame() {
    }

    /**
     * Called once all controls exist in the shell (after the further content and the button bar),
     * before it opens: hands the frame to the parts that need it, such as the menu bar.
     */
    protected void detachShell(@NotNull final Shell shell) {
    }

    /**
     * Called last when the window closes.
     */
    protected void detachFrame() {
    }
}
