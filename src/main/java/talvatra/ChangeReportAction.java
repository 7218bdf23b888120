package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the changes of the selected files. Nothing in the program does this yet, so the action stands in for it like
 * {@link PlaceholderAction}: it is disabled and does nothing.
 */
public final class ChangeReportAction extends DisabledAction {
    public ChangeReportAction(@NotNull SelectionModel selection, @NotNull ActionContext context) {
    }
}
