package talvatra;

import com.miratra.talvatra.MenuNames;
import org.jetbrains.annotations.NotNull;

/**
 * Registers what every window's menus know besides their own actions: the window actions, and
 * the labels of the entries that menus fill at run time (the open windows and, optionally, the
 * external tools).
 */
final class MenuDefaults {
    private MenuDefaults() {
    }

    public static void install(final boolean withTools, @NotNull final MenuModelImpl actions, @NotNull final Context context) {
        for (ActionId id : new ActionId[]{WindowActions.closeWindow, WindowActions.minimizeWindow, WindowActions.zoomWindow, WindowActions.toggleFullScreen}) {
            actions.register(id, context.getName(id));
        }
        actions.registerPlaceholder("windows", MenuNames.getWindow());
        if (withTools) {
            actions.registerPlaceholder("tools", MenuNames.getTools());
        }
    }
}
