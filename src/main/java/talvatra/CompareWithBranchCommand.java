package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the selected working copy file with the same file on another branch: the
 * compare-with-revision dialog, where the user points the location at the branch.
 */
public final class CompareWithBranchCommand {
    private CompareWithBranchCommand() {
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull final SelectionModel selection, @NotNull final ProjectTreeView treeView, @NotNull final CompareContext compareContext, @NotNull final Host host, @NotNull final RepositoryContext repositoryContext, @NotNull final RepositoryArgs repositoryArgs, @NotNull final RepositoryServices repositoryServices) {
        return new CompareWithRevisionCommand(selection, treeView, compareContext, host, repositoryContext, repositoryArgs, repositoryServices, false);
    }
}
