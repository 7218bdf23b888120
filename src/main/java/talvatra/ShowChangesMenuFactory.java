package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * The drop-down menu of the show-changes button: Show Changes and the compare commands.
 */
public final class ShowChangesMenuFactory {
    private ShowChangesMenuFactory() {
    }

    @NotNull
    public static MenuContributor create(@NotNull final PanelContext menuContext, @NotNull final ProjectTreeView treeView, @NotNull final ProjectModel project) {
        return menu -> {
            final AbstractProgressTask defaultAction = menuContext.getAction(ActionIds.SHOW_CHANGES);
            if (defaultAction != null) {
                menu.addDefaultItem(defaultAction);
            }
            for (final ActionId id : new ActionId[] {
            ActionIds.COMPARE_WITH_BASE,
            ActionIds.COMPARE_WITH_HEAD,
            ActionIds.COMPARE_WITH_PREVIOUS,
            ActionIds.COMPARE_WITH_REVISION,
            ActionIds.COMPARE_WITH_BRANCH,
            ActionIds.COMPARE_WITH_FILE,
            }) {
                final AbstractProgressTask action = menuContext.getAction(id);
                if (action != null) {
                    menu.add(action);
                }
            }
        };
    }
}
