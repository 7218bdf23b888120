package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the source choosers of the merge dialog for a project's repositories.
 */
final class RevisionSelectionFactory {

    /**
     * The choosers take their locations from the dialog that shows them, so the repository
     * services are not kept.
     */
    RevisionSelectionFactory(@NotNull final RepositoryContext context, @NotNull final CompareDependencies dependencies, @NotNull final ActionContext2 actionContext) {
    }

    /**
     * @param title         the title of the chooser's frame
     * @param locationLabel the caption of its combo box
     * @param allowPeg      whether a peg revision may follow the URL
     * @param required      whether a location must be given
     */
    @NotNull
    public SourceSelector create(@NotNull final String title, @NotNull final String locationLabel, final boolean allowPeg, final boolean required) {
        return new SourceSelector(title, locationLabel, allowPeg, required);
    }
}
