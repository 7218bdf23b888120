package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Fix Line-Endings: asks for the line ending (RewriteTextFilesOptionPage), then rewrites the
 * selected files with it (RewriteTextFilesTask).
 */
public final class RewriteTextFilesAction extends AbstractRootedAction {
    @NotNull
    private final SettingsStore settings;
    @NotNull
    private final LogEnvironment environment;

    public RewriteTextFilesAction(@NotNull final SelectionModel selection, @NotNull final SettingsStore settings, @NotNull final LogEnvironment environment, @NotNull final Host host) {
        super(selection, host);
        this.settings = settings;
        this.environment = environment;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.size() > 0;
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final RewriteTextFilesOptionPage page = new RewriteTextFilesOptionPage(settings, rootProvider.getActionContext());
        page.open(new RewriteTextFilesTask(new TreeChangeBuilder(rootProvider, environment), page, items.getItems()));
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        // Only selected files are accepted.
        throw new CacheException2();
    }
}
