package talvatra;

import com.miratra.sc.application.Application;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the program's top-level windows (compare, output, repository browser): builds the shell
 * from the subclass's toolbar and contents, opens, shows and closes it, and offers the window
 * actions. The window is also the action context of what runs in it, and where its messages show.
 */
public abstract class ComponentFrame implements ActionContext2, ErrorSink, Window {

    private final Application application;
    private final String id;
    @Nullable
    private Shell shell;
    @Nullable
    private String title;
    @Nullable
    private ActionSet actionSet;
    private boolean closing;
    private boolean opened;
    private final FrameState windowContext = new FrameState();

    private final AbstractProgressTask closeAction = new FrameAction("Close") {
        @Override
        protected void execute() {
            confirmClose(false);
        }
    };
    private final AbstractProgressTask minimizeAction = new FrameAction("Minimize") {
        @Override
        protected void execute() {
            setMinimized(true);
        }
    };
    private final AbstractProgressTask maximizeAction = new FrameAction("Zoom") {
        @Override
        protected void execute() {
            final Shell frameShell = getShell();
            frameShell.setMaximized(!frameShell.getMaximized());
        }
    };
    private final AbstractProgressTask fullScreenAction = new FrameAction("Toggle Full Screen") {
        @Override
        protected void execute() {
            final Shell frameShell = getShell();
            frameShell.setFullScreen(!frameShell.getFullScreen());
        }
    };
    private final AbstractProgressTask bringToFrontAction = new FrameAction("Bring All to Front") {
        @Override
        protected void execute() {
            for (Shell other : getShell().getDisplay().getShells()) {
                if (other.isVisible() && !other.getMinimized()) {
                    other.moveAbove(null);
                }
            }
            getShell().forceActive();
        }
    };

    protected ComponentFrame(@NotNull Application application, @NotNull String id) {
        this.application = application;
        this.id = id;
    }

    /**
     * Finishes construction: builds the window; subclasses call it at the end of their constructor.
     */
    protected void initialize() {
        create();
    }

    /**
     * Which actions the window offers.
     */
    @NotNull
    protected ActionSet createActions() {
        return ActionSet.BASIC;
    }

    @Nullable
    protected final ActionSet getActionSet() {
        return actionSet;
    }

    /**
     * Builds the window's contents; by default the content panel.
     */
    @NotNull
    protected Composite createContents(@NotNull Composite parent) {
        return createContentPanel(parent);
    }

    @NotNull
    protected Composite createContentPanel(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    /**
     * A control shown above the contents, such as the menu bar of the window's actions; none by
     * default.
     */
    @Nullable
    protected Control createDialogArea(@NotNull Shell shell) {
        return null;
    }

    /**
     * The toolbar shown above the contents; none by default.
     */
    @Nullable
    protected Control createButtonBar(@NotNull Shell shell) {
        return null;
    }

    /**
     * Prepares what the contents need before they are created.
     */
    protected void initContent(@NotNull Shell shell) {
    }

    /**
     * Creates the window's actions once its contents exist.
     */
    protected void configureActions(@NotNull Shell shell) {
    }

    /**
     * Creates the toolbar model once the contents and actions exist.
     */
    protected void startToolBar(@NotNull Shell shell) {
    }

    /**
     * Binds the created contents to their state.
     */
    public void bindContent(@NotNull Shell shell) {
    }

    protected void afterShellCreated(@NotNull Shell shell) {
    }

    protected void onOpen(@NotNull Shell shell) {
        final Point size = getPreferredSize();
        shell.setSize(size);
        final org.eclipse.swt.graphics.Rectangle area = shell.getDisplay().getPrimaryMonitor().getClientArea();
        shell.setLocation(area.x + Math.max(0, (area.width - size.x) / 2), area.y + Math.max(0, (area.height - size.y) / 2));
    }

    protected void onShellOpened(@NotNull Shell shell) {
    }

    protected void onShow(@NotNull Shell shell) {
        shell.setFocus();
    }

    /**
     * Runs once the window is open and shown.
     */
    protected void onLoad() {
    }

    protected void onClose() {
        application.flush();
    }

    protected void disposeResources() {
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
    }

    @NotNull
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CLOSE;
    }

    /**
     * Closes the window unless a subclass asks first; force is set when the program exits.
     */
    protected void confirmClose(boolean force) {
        close();
    }

    protected void applyEnabled(boolean enabled) {
        if (shell != null && !shell.isDisposed()) {
            shell.setEnabled(enabled);
        }
    }

    public void setEnabled(boolean enabled) {
        applyEnabled(enabled);
    }

    public void updateTitle(boolean modified) {
        updateTitleText(modified);
    }

    /**
     * Marks the window as holding unsaved changes (shown by the platform where it supports it).
     */
    protected void updateTitleText(boolean modified) {
        if (shell != null && !shell.isDisposed()) {
            shell.setModified(modified);
        }
    }

    @NotNull
    public Point getInitialSize() {
        return new Point(900, 650);
    }

    @NotNull
    public Point getPreferredSize() {
        return getInitialSize();
    }

    /**
     * Creates the shell and its contents; open does it when not done before.
     */
    public void create() {
        if (shell != null) {
            return;
        }
        final Shell newShell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        shell = newShell;
        // Once the shell exists, the window's dialogs go over the deepest modal dialog open on it.
        windowContext.setDisplayer(new DialogDisplayerRegistry().displayerFor(newShell));
        newShell.setText(title != null ? title : "");
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        newShell.setLayout(layout);
        newShell.addListener(SWT.Close, event -> {
            event.doit = false;
            if (!closing) {
                confirmClose(false);
            }
        });

        // The contents come first: what initContent prepares works on them (the compare viewer).
        final Composite contents = createContents(newShell);
        initContent(newShell);
        // The actions depend on the model the contents were prepared with.
        actionSet = createActions();
        final Control dialogArea = createDialogArea(newShell);
        configureActions(newShell);
        startToolBar(newShell);
        final Control buttonBar = createButtonBar(newShell);

        // Toolbars go above the contents, which take the remaining space.
        if (buttonBar != null) {
            buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            buttonBar.moveAbove(contents);
        }
        if (dialogArea != null) {
            dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            dialogArea.moveAbove(buttonBar != null ? buttonBar : contents);
        }
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        bindContent(newShell);
        afterShellCreated(newShell);
    }

    public void open() {
        create();
        opened = true;
        final Shell frameShell = getShell();
        onOpen(frameShell);
        frameShell.open();
        onShellOpened(frameShell);
        onShow(frameShell);
        onLoad();
    }

    /**
     * Opens the window, or brings it to the front when it is open already.
     */
    public void show(boolean activate) {
        if (!opened) {
            open();
        } else if (!shell.isDisposed()) {
            shell.setVisible(true);
            shell.setMinimized(false);
        }
        if (activate && shell != null && !shell.isDisposed()) {
            shell.forceActive();
        }
    }

    public void close() {
        if (shell == null || shell.isDisposed() || closing) {
            return;
        }
        closing = true;
        onClose();
        disposeResources();
    }

    public boolean isDisposed() {
        return shell != null && shell.isDisposed();
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        if (shell != null && !shell.isDisposed()) {
            shell.setText(title != null ? title : "");
        }
    }

    public void setMinimized(boolean minimized) {
        if (shell != null && !shell.isDisposed()) {
            shell.setMinimized(minimized);
        }
    }

    public void setBusyCursor(boolean busy) {
        if (shell != null && !shell.isDisposed()) {
            shell.setCursor(busy ? shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
        }
    }

    @NotNull
    @Override
    public Application getApplication() {
        return application;
    }

    @NotNull
    public String getId() {
        return id;
    }

    /**
     * The shell; null before the window is created.
     */
    @Override
    public Shell getShell() {
        return shell;
    }

    @Override
    public boolean isVisible() {
        return shell != null && !shell.isDisposed() && shell.isVisible();
    }

    /**
     * A frame shows its own contents only, no other views.
     */
    @Override
    public boolean accepts(@NotNull ViewHost viewHost) {
        return false;
    }

    @Override
    public void display(@NotNull ViewHost viewHost) {
        throw new IllegalStateException("A frame window shows no other views");
    }

    @NotNull
    public ActionContext2 getActionContext() {
        return this;
    }

    @NotNull
    public ActionContext2 getWindowContext() {
        return windowContext;
    }

    @NotNull
    public ComponentFrame getErrorSink() {
        return this;
    }

    @Override
    public boolean isAvailable() {
        return shell != null && !shell.isDisposed();
    }

    /**
     * Dialogs of the window may always open.
     */
    @Override
    public boolean dialogOpening(@NotNull ViewHost view) {
        return true;
    }

    @Override
    public void dialogClosed(@NotNull ViewHost view) {
        if (shell != null && !shell.isDisposed()) {
            shell.setFocus();
        }
    }

    @NotNull
    public AbstractProgressTask getMinimizeAction() {
        return minimizeAction;
    }

    @NotNull
    @Override
    public AbstractProgressTask getCloseAction() {
        return closeAction;
    }

    @NotNull
    @Override
    public AbstractProgressTask getZoomAction() {
        return maximizeAction;
    }

    @NotNull
    @Override
    public ActionContext2 getStatusBar() {
        return this;
    }

    @Override
    public void refreshMenus() {
        closeAction.updateState();
        minimizeAction.updateState();
        maximizeAction.updateState();
        fullScreenAction.updateState();
        bringToFrontAction.updateState();
    }

    @Override
    public void registerHandlers(@NotNull HandlerRegistry registry) {
        CompositeFrame.registerWindowsMenu(registry);
    }

    @NotNull
    public AbstractProgressTask getFullScreenAction() {
        return fullScreenAction;
    }

    @NotNull
    public AbstractProgressTask getBringToFrontAction() {
        return bringToFrontAction;
    }

    /**
     * A window action, enabled while the window is open.
     */
    private abstract class FrameAction extends AbstractProgressTask {
        FrameAction(String name) {
            super(name);
        }

        @Override
        protected boolean computeEnabled() {
            return shell != null && !shell.isDisposed();
        }
    }
}
