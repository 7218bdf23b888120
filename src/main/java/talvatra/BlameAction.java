package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Annotates the one selected versioned file of a project window: the annotate options are asked
 * for, then each line's revision and author are shown in an annotate window of the window's log
 * session.
 */
public final class BlameAction extends AbstractRootedAction {
    @NotNull
    private final LogSession2 session;

    public BlameAction(@NotNull SelectionModel selection, @NotNull LogSession2 session, @NotNull Host host) {
        super(selection, host);
        this.session = session;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull ItemList items, @NotNull SelectionSet roots) {
        final FileNode2 node = items.single();
        return node != null && node.isFile() && node.getUrl() != null && node.getRevision() != null;
    }

    @Override
    protected void performOnItem(@NotNull SelectionModel selection, @NotNull ItemList items) {
        final FileNode2 node = Preconditions.checkNotNull(items.single());
        final ActionContext2 actionContext = rootProvider.getActionContext();
        final AnnotateDialog dialog = new AnnotateDialog(Preconditions.checkNotNull(node.getUrl()), session.getEnvironment().getStartSettingsHolder(),
                                                         actionContext, session.getRevisionProvider().isAvailable());
        dialog.open(() -> {
            final RevisionSpec revision = dialog.getResult();
            if (revision != null) {
                rootProvider.getTaskExecutor().submit(new AnnotateCommand(node.getRepoPath(), revision, dialog.isForce(), dialog.isBlameAllRevisions(),
                                                                          session, actionContext));
            }
        });
    }

    @Override
    protected void performOnProperty(@NotNull SelectionModel selection, @NotNull SelectionSet roots) {
        // Not reached: only a selected file is accepted.
        throw new IllegalStateException("No file selected");
    }
}
