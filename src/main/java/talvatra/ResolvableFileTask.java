/*
 * Opens a repository browser window for one selected file or directory that has a URL. create
 * returns null when the host's repository is unavailable, and both perform paths funnel into
 * applyChange.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResolvableFileTask extends AbstractRootedAction {

    private final ReloadTarget source;

    @Nullable
    public static ResolvableFileTask create(@NotNull SelectionModel selection, @NotNull ReloadTarget source, @NotNull Host host) {
        if (!host.getRepository().isAvailable()) {
            return null;
        }
        return new ResolvableFileTask(selection, source, host);
    }

    private ResolvableFileTask(@NotNull SelectionModel selection, @NotNull ReloadTarget source, @NotNull Host host) {
        super(selection, host);
        this.source = source;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(ItemList selection, SelectionSet trees) {
        // Example: one file with a URL selected in the item list makes target1 true, and one
        // directory with a URL in the tree makes target2 true; either one is enough.
        boolean target1 = selection.isAllFiles()
            && selection.hasSingleItem()
            && selection.single().getUrl() != null;
        boolean target2 = trees.isSingleDirectory(true)
            && trees.isSingle(true)
            && trees.single().getUrl() != null;
        return target1 || target2;
    }

    @Override
    protected void performOnProperty(SelectionModel selection, SelectionSet trees) {
        applyChange(trees.single());
    }

    @Override
    protected void performOnItem(SelectionModel selection, ItemList items) {
        applyChange(Preconditions.checkNotNull(items.single()));
    }

    /**
     * The peg revision is left null and the node's revision goes to openWindow separately; the URL
     * must be non-null, which acceptsSelection has checked.
     */
    private void applyChange(FileNode node) {
        SvnUrl url = Preconditions.checkNotNull(node.getUrl());
        Long revision = node.getRevision();
        RepositoryBrowserWindow.openWindow(PegRevision.of(url, null), revision, source);
    }
}
