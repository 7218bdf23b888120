/*
 * Browser action that renames one selected entry by submitting a URL-to-URL copy under a new name
 * in the same parent folder. Its enabled state comes from the tree selection. Performing it opens
 * a rename dialog, and confirming that dialog runs RenameTask.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameTargetHandler extends HeadOnlyAction {

    @NotNull
    private final Selection3 preferences;
    final RepositoryBrowserModel context;

    @Nullable
    public static RenameTargetHandler create(@NotNull TreeRefresher refresher, @NotNull Selection3 preferences, @NotNull RepositoryBrowserModel context) {
        // Returns null, so no action exists, when the refresher's environment is unavailable.
        if (!refresher.getEnvironment().isAvailable()) {
            return null;
        } else {
            return new RenameTargetHandler(refresher, preferences, context);
        }
    }

    private RenameTargetHandler(@NotNull TreeRefresher refresher, @NotNull Selection3 preferences, @NotNull RepositoryBrowserModel context) {
        super(refresher);
        this.preferences = preferences;
        this.context = context;
        // Runs after the fields are set, so the first enabled-state computation can use them.
        this.updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher refresher) {
        if (!super.isEnabledForItem(refresher)) {
            return false;
        } else {
            SvnNode node = refresher.getSingleItem();
            if (node != null) {
                // A selected node must have a parent, which rules out the tree root.
                return node.getParent() != null;
            } else {
                // With no single node selected, a single selected file is enough.
                return refresher.getSingleFile() != null;
            }
        }
    }

    protected void performRename(@NotNull TreeRefresher refresher) {
        List list = CopyMoveAction.collectSources(refresher);
        // Exactly one source must be collected; the enabled check only vouches for a single item
        // or file.
        Preconditions.check(list.size() == 1);
        EntryRef item = (EntryRef)list.get(0);
        // The browser must have a selected entry, which is the base URL for the rename.
        SvnUrl location = (SvnUrl)Preconditions.checkNotNull(this.context.getSelectedEntry());
        Long revision = this.context.getRevision();
        RenameDialog2 dialog = RenameDialog2.create(item.getEntry().getName(), item.isDirectory(), this.preferences, this.context.getPreferences());
        dialog.open(new RenameTask(this, dialog, item, location, revision));
    }

    @Override
    protected void execute(@NotNull Object o) {
        this.performRename((TreeRefresher)o);
    }

    @Override
    protected boolean isEnabled(@NotNull Object o) {
        return this.isEnabledForItem((TreeRefresher)o);
    }
}
