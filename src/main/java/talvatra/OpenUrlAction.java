package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository URL of the selected item in the web browser.
 */
public final class OpenUrlAction extends AbstractProgressTask {
    @NotNull
    private final SelectionModel selection;

    public OpenUrlAction(@NotNull final SelectionModel selection, @NotNull final FileOpener fileOpener) {
        this.selection = selection;
        selection.addListener(this::updateState);
        updateState();
    }

    @Override
    protected void execute() {
        final FileNode2 node = selection.getSelection().single();
        final SvnUrl url = node != null ? node.getUrl() : null;
        if (url != null) {
            BrowserLauncher.open(url.getUrl());
        }
    }

    /**
     * Enabled for one selected item that has a repository URL.
     */
    @Override
    protected boolean computeEnabled() {
        final FileNode2 node = selection.getSelection().single();
        return !selection.isBusy() && node != null && node.getUrl() != null;
    }
}
