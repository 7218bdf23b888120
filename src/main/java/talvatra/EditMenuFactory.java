package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * The drop-down menu of the edit button: Edit and the other editing commands of the selection.
 */
public final class EditMenuFactory {
    private EditMenuFactory() {
    }

    @NotNull
    public static MenuContributor create(@NotNull final PanelContext menuContext, @NotNull final ProjectTreeView treeView, @NotNull final ProjectModel project, @NotNull final FileOpener fileOpener, @NotNull final java.util.concurrent.Executor guiExecutor) {
        return menu -> {
            final AbstractProgressTask defaultAction = menuContext.getAction(ActionIds.EDIT);
            if (defaultAction != null) {
                menu.addDefaultItem(defaultAction);
            }
            for (final ActionId id : new ActionId[] {
            ActionIds.OPEN_IN_EDITOR,
            ActionIds.EDIT_PROPERTIES,
            ActionIds.EDIT_WORKING_COPY,
            }) {
                final AbstractProgressTask action = menuContext.getAction(id);
                if (action != null) {
                    menu.add(action);
                }
            }
        };
    }
}
