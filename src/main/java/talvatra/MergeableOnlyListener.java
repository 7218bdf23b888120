package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The "Show only mergeable revisions" option of the merge revision chooser: turns the
 * mergeable-only filter on.
 */
final class MergeableOnlyListener extends AbstractProgressTask {
    @NotNull
    private final MergeInfoFilter filter;

    MergeableOnlyListener(@NotNull final MergeInfoFilter filter) {
        this.filter = filter;
    }

    @Override
    protected void execute() {
        filter.setShowOnlyMergeable(true);
    }
}
