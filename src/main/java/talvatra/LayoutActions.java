package talvatra;

import com.miratra.talvatra.ActionIds;
import org.jetbrains.annotations.NotNull;

/**
 * The menu items of the main window's layout: showing or hiding each of its views, and saving
 * the current layout.
 */
public final class LayoutActions {
    private LayoutActions() {
    }

    /**
     * Appends the toggles of the window's views to a View menu.
     */
    public static void addViewOptions(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addSeparator();
        menu.addAction(ActionIds.TOGGLE_DIRECTORIES_VIEW, context, buildContext);
        menu.addAction(ActionIds.TOGGLE_FILES_VIEW, context, buildContext);
        menu.addAction(ActionIds.TOGGLE_CHANGES_VIEW, context, buildContext);
        menu.addAction(ActionIds.TOGGLE_OUTPUT_VIEW, context, buildContext);
        menu.addAction(ActionIds.TOGGLE_TRANSACTIONS_VIEW, context, buildContext);
    }

    /**
     * Appends saving the current layout to a Window menu.
     */
    public static void addWindowActions(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(ActionIds.SAVE_LAYOUT, context, buildContext);
    }
}
