package talvatra;

import com.miratra.sc.application.Application;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window that a frame content builds its controls into; its factory makes one for each
 * view that opens.
 */
public final class CompositeFrame extends ViewHost implements FrameBuilder, Window, ActionContext2 {
    @NotNull
    private final Application application;

    private final AbstractProgressTask closeAction = new AbstractProgressTask("Close") {
        @Override
        protected void execute() {
            getShell().close();
        }
    };
    private final AbstractProgressTask minimizeAction = new AbstractProgressTask("Minimize") {
        @Override
        protected void execute() {
            getShell().setMinimized(true);
        }
    };
    private final AbstractProgressTask zoomAction = new AbstractProgressTask("Zoom") {
        @Override
        protected void execute() {
            final Shell shell = getShell();
            shell.setMaximized(!shell.getMaximized());
        }
    };
    private final AbstractProgressTask fullScreenAction = new AbstractProgressTask("Toggle Full Screen") {
        @Override
        protected void execute() {
            final Shell shell = getShell();
            shell.setFullScreen(!shell.getFullScreen());
        }
    };

    /**
     * The factory of the application's frames; the windows are top-level, parented to no other.
     */
    @NotNull
    public static FrameFactory createFactory(@NotNull final Application application) {
        return id -> new CompositeFrame(application);
    }

    private CompositeFrame(@NotNull final Application application) {
        super(SWT.SHELL_TRIM, "", TopLevel.INSTANCE);
        this.application = application;
    }

    /**
     * The content builds the controls itself; the shell takes their size when it is first shown.
     */
    @Override
    protected void buildShell(@NotNull final Shell shell) {
        shell.addListener(SWT.Show, new Listener() {
            @Override
            public void handleEvent(final Event event) {
                shell.removeListener(SWT.Show, this);
                shell.pack();
                final Point size = shell.getSize();
                final Rectangle area = shell.getDisplay().getPrimaryMonitor().getClientArea();
                shell.setSize(Math.min(size.x, area.width), Math.min(size.y, area.height));
                final Point actual = shell.getSize();
                shell.setLocation(area.x + (area.width - actual.x) / 2, area.y + (area.height - actual.y) / 2);
            }
        });
        shell.addListener(SWT.Dispose, event -> application.flush());
    }

    /**
     * The window's shell, created on first use.
     */
    @NotNull
    @Override
    public Shell getShell() {
        initialize();
        return super.getShell();
    }

    @NotNull
    @Override
    public Application getApplication() {
        return application;
    }

    /**
     * The window itself is the context of what runs in it.
     */
    @NotNull
    @Override
    public ActionContext2 getStatusBar() {
        return this;
    }

    @Override
    public boolean isVisible() {
        return !isDisposed() && getShell().isVisible();
    }

    @Override
    public boolean accepts(@NotNull final ViewHost viewHost) {
        return !isDisposed();
    }

    /**
     * Brings the window to the front, for the view opened over it.
     */
    @Override
    public void display(@NotNull final ViewHost viewHost) {
        getShell().forceActive();
    }

    @Override
    public void refreshMenus() {
        closeAction.updateState();
        minimizeAction.updateState();
        zoomAction.updateState();
        fullScreenAction.updateState();
    }

    @Override
    public void registerHandlers(@NotNull final HandlerRegistry registry) {
        registerWindowsMenu(registry);
    }

    /**
     * Fills the "windows" entry of a window's menus with the open windows; choosing one brings it
     * to the front.
     */
    static void registerWindowsMenu(@NotNull final HandlerRegistry registry) {
        registry.register("windows", menu -> {
            for (final Shell shell : Display.getCurrent().getShells()) {
                if (isIgnoredShell(shell)) {
                    continue;
                }
                ((MenuBuilder2) menu).addItem(new AbstractProgressTask(shell.getText()) {
                    @Override
                    protected void execute() {
                        shell.setMinimized(false);
                        shell.forceActive();
                    }
                });
            }
        });
    }

    @NotNull
    @Override
    public AbstractProgressTask getCloseAction() {
        return closeAction;
    }

    @NotNull
    @Override
    public AbstractProgressTask getFullScreenAction() {
        return fullScreenAction;
    }

    @NotNull
    @Override
    public AbstractProgressTask getMinimizeAction() {
        return minimizeAction;
    }

    @NotNull
    @Override
    public AbstractProgressTask getZoomAction() {
        return zoomAction;
    }

    /**
     * The context of a window that has no parent window.
     */
    private static final class TopLevel implements ActionContext2 {
        static final TopLevel INSTANCE = new TopLevel();

        @Override
        public Shell getShell() {
            return null;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public boolean accepts(@NotNull final ViewHost viewHost) {
            return false;
        }

        @Override
        public void display(@NotNull final ViewHost viewHost) {
            throw new IllegalStateException("No window to show the view in");
        }
    }
}
