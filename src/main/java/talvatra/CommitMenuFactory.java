package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * The drop-down menu of the commit button: Commit and the commands that go with it.
 */
public final class CommitMenuFactory {
    private CommitMenuFactory() {
    }

    @NotNull
    public static MenuContributor create(@NotNull final PanelContext menuContext, @NotNull final CommitHandler commitHandler, @NotNull final java.util.concurrent.Executor guiExecutor) {
        return menu -> {
            final AbstractProgressTask defaultAction = menuContext.getAction(ActionIds.COMMIT);
            if (defaultAction != null) {
                menu.addDefaultItem(defaultAction);
            }
            for (final ActionId id : new ActionId[] {
            ActionIds.SELECT_COMMITTABLE_FILES,
            ActionIds.EDIT_COMMIT_MESSAGE,
            }) {
                final AbstractProgressTask action = menuContext.getAction(id);
                if (action != null) {
                    menu.add(action);
                }
            }
        };
    }
}
