package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Finds files of the project by name and opens or selects them. Nothing in the program does this yet, so the action stands in for it like
 * {@link PlaceholderAction}: it is disabled and does nothing.
 */
public final class FindFilesAction extends DisabledAction {
    public FindFilesAction(@NotNull SelectionModel selection, @NotNull com.miratra.talvatra.ProjectView projectView, @NotNull ProjectModel projectModel, @NotNull java.util.concurrent.Executor executor, @NotNull DialogFactory dialogFactory, @NotNull Object navigation, @NotNull FileOpener fileOpener, @NotNull FileTypeRegistry fileTypes, @NotNull com.miratra.talvatra.ProjectView parent, @NotNull java.util.Comparator comparator, @NotNull ActionContext context) {
    }
}
