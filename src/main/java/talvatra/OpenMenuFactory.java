package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * The drop-down menu of the open button: Open and the other ways of opening the selected files.
 */
public final class OpenMenuFactory {
    private OpenMenuFactory() {
    }

    @NotNull
    public static MenuContributor create(@NotNull final PanelContext menuContext, @NotNull final java.util.concurrent.Executor guiExecutor, @NotNull final FileTypeRegistry fileTypes, @NotNull final FileOpener fileOpener, @NotNull final java.util.concurrent.Executor executor) {
        return menu -> {
            final AbstractProgressTask defaultAction = menuContext.getAction(ActionIds.OPEN);
            if (defaultAction != null) {
                menu.addDefaultItem(defaultAction);
            }
            for (final ActionId id : new ActionId[] {
            ActionIds.OPEN_WITH_EDITOR,
            ActionIds.OPEN_IN_EDITOR,
            ActionIds.OPEN_WITH_TOOL,
            ActionIds.OPEN_EXTERNAL_TOOL,
            ActionIds.OPEN_URL,
            }) {
                final AbstractProgressTask action = menuContext.getAction(id);
                if (action != null) {
                    menu.add(action);
                }
            }
        };
    }
}
