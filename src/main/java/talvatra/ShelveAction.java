package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Sets local changes aside in a shelf. Shelving is not supported, so the action stays disabled.
 */
public final class ShelveAction extends DisabledAction {
    public ShelveAction(@NotNull final SelectionModel selection, @NotNull final ProjectModel project,
                        @NotNull final ComponentFrame window, @NotNull final ActionContext actionContext) {
    }
}
