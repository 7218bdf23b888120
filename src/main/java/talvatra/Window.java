package talvatra;

import com.miratra.sc.application.Application;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A top-level window of the program as its menus and toolbars see it: its shell, the handlers it
 * contributes to the window's commands, and its window actions (close, full screen, minimize, zoom).
 */
public interface Window {
    /**
     * The window's shell; it also tells the window's menus and handlers apart from those of other
     * windows.
     */
    @NotNull
    Shell getShell();

    @NotNull
    Application getApplication();

    /**
     * The context of what runs in the window, where its messages and dialogs show.
     */
    @NotNull
    ActionContext2 getStatusBar();

    /**
     * Brings the enabled state of the window's menu actions up to date.
     */
    void refreshMenus();

    /**
     * Registers the window's own command handlers.
     */
    void registerHandlers(@NotNull HandlerRegistry registry);

    @NotNull
    AbstractProgressTask getCloseAction();

    /**
     * Toggles full screen; offered only where the platform supports it.
     */
    @NotNull
    AbstractProgressTask getFullScreenAction();

    @NotNull
    AbstractProgressTask getMinimizeAction();

    @NotNull
    AbstractProgressTask getZoomAction();
}
