package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Rolls back the changes of selected revisions. The program has no support for it, so the action
 * stays disabled.
 */
public final class RollbackAction extends DisabledAction {
    public RollbackAction(@NotNull final SelectionModel selection, @NotNull final ProjectModel project,
                          @NotNull final CommandRunner2 commandRunner, @NotNull final DialogFactory dialogFactory,
                          @NotNull final ProjectModel projectModel, @NotNull final ActionContext actionContext) {
    }
}
