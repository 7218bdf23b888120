package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a shelf of set-aside changes again. Shelving is not supported, so the action stays
 * disabled.
 */
public final class UnshelveAction extends DisabledAction {
    public UnshelveAction(@NotNull final SelectionModel selection, @NotNull final ActionContext actionContext) {
    }
}
