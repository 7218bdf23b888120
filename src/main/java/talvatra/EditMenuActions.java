package talvatra;

import com.miratra.talvatra.ActionIds;
import org.jetbrains.annotations.NotNull;

/**
 * The menu items of the text editing actions a compare window offers on its read-only texts.
 */
final class EditMenuActions {
    private EditMenuActions() {
    }

    /**
     * Appends copying and selecting all, then finding, to an Edit menu.
     */
    public static void addEditItems(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(ActionIds.COPY, context, buildContext);
        menu.addAction(ActionIds.SELECT_ALL, context, buildContext);
        menu.addSeparator();
        menu.addAction(ActionIds.FIND, context, buildContext);
    }
}
