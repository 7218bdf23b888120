package talvatra;

import com.miratra.talvatra.ActionIds;
import org.jetbrains.annotations.NotNull;

/**
 * The menu items for the text encoding of the shown file.
 */
public final class FileViewActions {
    private FileViewActions() {
    }

    /**
     * Appends changing the encoding to a menu.
     */
    public static void addEncodingActions(@NotNull final MenuModel2 menu, @NotNull final MenuBuildContext buildContext, @NotNull final Context context) {
        menu.addAction(ActionIds.CHANGE_ENCODING, context, buildContext);
    }
}
