package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Filters the files view by a name pattern. Nothing in the program does this yet, so the action stands in for it like
 * {@link PlaceholderAction}: it is disabled and does nothing.
 */
public final class FilterFilesAction extends DisabledAction {
    public FilterFilesAction(@NotNull SelectionModel selection, @NotNull ProjectModel projectModel, @NotNull ActionContext context) {
    }
}
