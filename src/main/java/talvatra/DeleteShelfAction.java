package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes a shelf of set-aside changes. Shelving is not supported, so the action stays disabled.
 */
public final class DeleteShelfAction extends DisabledAction {
    public DeleteShelfAction(@NotNull final SelectionModel selection, @NotNull final ActionContext actionContext) {
    }
}
