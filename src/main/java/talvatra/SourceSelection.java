package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The location chosen in a merge source chooser, as the log source of the revision browser that
 * lists its revisions; labels and log messages follow the settings of the working copy root.
 */
final class SourceSelection implements LogSourceInfo {
    @NotNull
    private final SourceSelector selector;
    @NotNull
    private final Host root;

    SourceSelection(@NotNull final SourceSelector selector, @NotNull final Host root) {
        this.selector = selector;
        this.root = root;
    }

    @Override
    public PegRevision getRevision() throws ValidationException2 {
        try {
            return selector.getSelected();
        } catch (RuntimeException e) {
            throw new ValidationException2(null, e, "Please enter a valid URL to merge from.");
        }
    }

    @Override
    public SvnUrl getUrl() {
        return selector.getSelected().getUrl();
    }

    @Override
    public DepthFilter getPath() {
        return new RevisionCallback(root);
    }

    @Override
    public LogMessageFormatter getLocation() {
        return root.supplyLogMessageFormatter();
    }

    @Override
    public LocationMapping findEntry(final SvnUrl url) {
        final TagBranchLayout layout = root.getLayoutStore().findLayout(url, false);
        return layout != null ? layout.getMatcher() : null;
    }
}
