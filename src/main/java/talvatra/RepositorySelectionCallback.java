package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the user confirmed the repository chooser of a repository browser: the browser then
 * shows the chosen repository location.
 */
final class RepositorySelectionCallback extends BaseTask2 {
    @NotNull
    private final RepositoryBrowserWindow window;
    @NotNull
    private final RepositoryBrowserPage page;

    RepositorySelectionCallback(@NotNull final RepositoryBrowserWindow window, @NotNull final RepositoryBrowserPage page) {
        this.window = window;
        this.page = page;
    }

    @Override
    protected void run() {
        if (!window.isDisposed()) {
            window.reloadFrom(page.getSelection(), null);
        }
    }
}
