package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The "Show all revisions" option of the merge revision chooser: turns the mergeable-only filter
 * off.
 */
final class ShowAllRevisionsListener extends AbstractProgressTask {
    @NotNull
    private final MergeInfoFilter filter;

    ShowAllRevisionsListener(@NotNull final MergeInfoFilter filter) {
        this.filter = filter;
    }

    @Override
    protected void execute() {
        filter.setShowOnlyMergeable(false);
    }
}
