package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The menu items of a file compare window for stepping through the changed files and for the
 * whitespace the comparison ignores.
 */
public final class ChangesMenuActions {
    private ChangesMenuActions() {
    }

    /**
     * Appends going to the previous and the next changed file to a Changes menu.
     */
    public static void addChanges(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(DiffActions.PREVIOUS_CHANGE, context, buildContext);
        menu.addAction(DiffActions.NEXT_CHANGE, context, buildContext);
    }

    /**
     * Appends the choices of the whitespace a comparison ignores to a View menu.
     */
    public static void addRefreshTools(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(CompareActionIds.IGNORE_LEADING_WHITESPACE, context, buildContext);
        menu.addAction(CompareActionIds.IGNORE_TRAILING_WHITESPACE, context, buildContext);
        menu.addAction(CompareActionIds.IGNORE_INNER_WHITESPACE, context, buildContext);
    }

    /**
     * Appends going to a line to an Edit menu.
     */
    public static void addEditItems(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(FileComparePanel2.gotoLineId, context, buildContext);
    }
}
