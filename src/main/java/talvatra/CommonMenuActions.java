package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The menu items every compare window offers for the differences of its diff viewer.
 */
final class CommonMenuActions {
    private CommonMenuActions() {
    }

    /**
     * Appends going to the first, the previous and the next difference to a Changes menu.
     */
    public static void addCommonChanges(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(ViewBinder.FIRST_DIFFERENCE, context, buildContext);
        menu.addAction(ViewBinder.PREVIOUS_DIFFERENCE, context, buildContext);
        menu.addAction(ViewBinder.NEXT_DIFFERENCE, context, buildContext);
    }

    /**
     * Appends ignoring whitespace to a View menu.
     */
    public static void addCommonRefresh(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(ViewBinder.IGNORE_WHITESPACE, context, buildContext);
    }
}
