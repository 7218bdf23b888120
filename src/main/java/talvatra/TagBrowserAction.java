package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the tag browser at the location of the selected item or working copy: the tags and
 * branches of the layout it belongs to.
 */
public final class TagBrowserAction extends LocationAction {
    @NotNull
    private final RepositoryArgs repositoryArgs;
    @NotNull
    private final MessageEditorFactory messageEditorFactory;

    public TagBrowserAction(@NotNull SelectionModel selection, @NotNull RepositoryArgs repositoryArgs, @NotNull MessageEditorFactory messageEditorFactory,
                            @NotNull Host host) {
        super(selection, host);
        this.repositoryArgs = repositoryArgs;
        this.messageEditorFactory = messageEditorFactory;
        updateState();
    }

    @Override
    protected void open(@NotNull SvnUrl location) {
        new TagBrowserWindow(location, null, repositoryArgs.createTask(), rootProvider.getTaskExecutor(), messageEditorFactory,
                rootProvider.getActionContext()).open(DialogCallback.DEFAULT);
    }
}
