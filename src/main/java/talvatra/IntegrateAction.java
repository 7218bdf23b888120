package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Integrates the changes of a branch into the selected working copy.
 * No part of the code performs an integration, so, like PlaceholderAction, the action stays disabled.
 */
public final class IntegrateAction extends DisabledAction {
    public IntegrateAction(@NotNull final SelectionModel selection, @NotNull final ProjectModel project, @NotNull final CommandRunner2 commandRunner, @NotNull final DialogFactory dialogFactory, @NotNull final ProjectModel target, @NotNull final ActionContext context, @NotNull final Object settings) {
    }
}
