package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog or tool window: a shell of its own, parented to the window of its action context, whose
 * content the subclass builds. Whoever opens it is told the id of the button that closed it.
 */
public abstract class ViewHost {

    /**
     * The result when the window is closed by its close box or Escape.
     */
    private static final int CANCEL = -1;

    private final int style;
    @NotNull
    private final ActionContext2 context;
    @NotNull
    private String title;
    @Nullable
    private Shell shell;
    @Nullable
    private Button cancelButton;
    @Nullable
    private DialogCallback callback;
    @Nullable
    private String boundsKey;
    @Nullable
    private Selection3 boundsStore;
    private int defaultWidth = SWT.DEFAULT;
    private int defaultHeight = SWT.DEFAULT;

    /**
     * @param style the SWT style of the shell
     */
    protected ViewHost(final int style, @NotNull final String title, @NotNull final ActionContext2 context) {
        this.style = style;
        this.title = title;
        this.context = context;
    }

    /**
     * Whether a shell is no window to parent dialogs to: hidden shells, tool tips and pop-ups.
     */
    public static boolean isIgnoredShell(@NotNull final Shell shell) {
        return !shell.isVisible() || (shell.getStyle() & (SWT.TOOL | SWT.ON_TOP)) != 0;
    }

    /**
     * Creates the content of the shell.
     */
    protected abstract void buildShell(@NotNull Shell shell);

    /**
     * Creates the shell and its content without showing it; does nothing when that happened
     * before.
     */
    public void initialize() {
        if (shell != null) {
            return;
        }
        final Shell parent = context.getShell();
        final Shell newShell = parent != null && !parent.isDisposed() ? new Shell(parent, style)
                                                                       : new Shell(Display.getDefault(), style);
        shell = newShell;
        newShell.setText(title);
        newShell.setLayout(new FillLayout());
        newShell.addListener(SWT.Traverse, event -> {
            if (event.detail == SWT.TRAVERSE_ESCAPE) {
                event.doit = false;
                cancel();
            }
        });
        newShell.addListener(SWT.Close, event -> {
            event.doit = false;
            cancel();
        });
        newShell.addListener(SWT.Deactivate, event -> onDeactivate());
        buildShell(newShell);
        newShell.pack();
        placeShell(newShell);
    }

    /**
     * Shows the window; the callback gets the id of the button that closes it.
     */
    public void open(@NotNull final DialogCallback callback) {
        this.callback = callback;
        initialize();
        // The context brings its window forward for the dialog, which then shows its own shell.
        if (context.accepts(this)) {
            context.display(this);
        }
        getShell().open();
        onOpen();
        setInitialFocus();
    }

    /**
     * Shows the window; the task runs when the window is closed with its affirmative button.
     */
    public void open(@NotNull final BaseTask2 task) {
        open((DialogCallback) task::handleOption);
    }

    /**
     * Closes the window and tells the callback the result.
     */
    protected void close(final int returnCode) {
        final Shell current = shell;
        if (current == null || current.isDisposed()) {
            return;
        }
        saveBounds(current);
        current.dispose();
        final DialogCallback done = callback;
        callback = null;
        if (done != null) {
            done.onResult(returnCode);
        }
    }

    /**
     * Called when a button of the window is pressed; closes the window with the button's id.
     */
    protected void buttonPressed(final int buttonId) {
        close(buttonId);
    }

    /**
     * Called after the window is shown.
     */
    protected void onOpen() {
    }

    /**
     * Called when the window loses the focus to another window.
     */
    protected void onDeactivate() {
    }

    /**
     * Called after the window is shown, to put the focus where typing starts.
     */
    protected void setInitialFocus() {
    }

    /**
     * The window's shell; before the shell exists, the shell of the action context's window.
     */
    public Shell getShell() {
        return shell != null ? shell : context.getShell();
    }

    @NotNull
    public ActionContext2 getContext() {
        return context;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NotNull final String title) {
        this.title = title;
        if (shell != null && !shell.isDisposed()) {
            shell.setText(title);
        }
    }

    public boolean isDisposed() {
        return shell != null && shell.isDisposed();
    }

    public boolean isModal() {
        return (style & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0;
    }

    /**
     * The button that Enter presses.
     */
    public void setDefaultButton(@NotNull final Button button) {
        getShell().setDefaultButton(button);
    }

    /**
     * The button that Escape and the close box press; while it is disabled, they do nothing.
     */
    public void setCancelButton(@NotNull final Button button) {
        this.cancelButton = button;
    }

    /**
     * Keeps the window's bounds in the store under the key; the window first gets the size it
     * needs.
     */
    public void addSetting(@NotNull final String key, @NotNull final Selection3 store) {
        restoreBounds(key, SWT.DEFAULT, SWT.DEFAULT, store);
    }

    /**
     * Keeps the window's bounds in the store under the key; the window first gets the given size.
     */
    public void restoreBounds(@NotNull final String key, final int width, final int height, @NotNull final Selection3 store) {
        this.boundsKey = key;
        this.boundsStore = store;
        this.defaultWidth = width;
        this.defaultHeight = height;
    }

    /**
     * The store the window's bounds are kept in; null when they are not kept.
     */
    @Nullable
    public Selection3 getSettings() {
        return boundsStore;
    }

    private void cancel() {
        if (cancelButton == null) {
            buttonPressed(CANCEL);
        } else if (!cancelButton.isDisposed() && cancelButton.isEnabled()) {
            cancelButton.notifyListeners(SWT.Selection, new Event());
        }
    }

    /**
     * Gives the shell its stored bounds, else its default size centred over its parent; as a frame
     * window (CompositeFrame), it is then no larger than the screen and lies on it.
     */
    private void placeShell(@NotNull final Shell newShell) {
        final Rectangle stored = boundsStore != null && boundsKey != null ? boundsStore.getBounds(boundsKey) : null;
        if (stored != null) {
            newShell.setBounds(stored);
            return;
        }
        final Point size = newShell.getSize();
        final Rectangle screen = newShell.getDisplay().getPrimaryMonitor().getClientArea();
        newShell.setSize(Math.min(defaultWidth != SWT.DEFAULT ? defaultWidth : size.x, screen.width),
                         Math.min(defaultHeight != SWT.DEFAULT ? defaultHeight : size.y, screen.height));
        final Rectangle area = newShell.getParent() != null ? newShell.getParent().getBounds() : screen;
        final Point actual = newShell.getSize();
        newShell.setLocation(Math.max(screen.x, Math.min(area.x + (area.width - actual.x) / 2, screen.x + screen.width - actual.x)),
                             Math.max(screen.y, Math.min(area.y + (area.height - actual.y) / 2, screen.y + screen.height - actual.y)));
    }

    private void saveBounds(@NotNull final Shell current) {
        if (boundsStore != null && boundsKey != null && !current.getMaximized() && !current.getMinimized()) {
            boundsStore.setBounds(boundsKey, current.getBounds());
        }
    }
}
