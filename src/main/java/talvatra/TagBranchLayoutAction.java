package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the tag/branch layout that the selected directory or working copy belongs to and stores
 * what the user accepts in the layout index.
 */
public final class TagBranchLayoutAction extends LocationAction {

    public TagBranchLayoutAction(@NotNull SelectionModel selection, @NotNull Host host) {
        super(selection, host);
        updateState();
    }

    @Override
    protected void open(@NotNull SvnUrl location) {
        final NodeIndex layouts = rootProvider.getLayoutStore();
        final TagBranchLayout layout = Preconditions.checkNotNull(layouts.findLayout(location, true));
        final TagBranchLayoutDialog dialog = new TagBranchLayoutDialog(layout, rootProvider.getActionContext());
        dialog.open(() -> {
            layouts.beforeLayoutChange(layout);
            dialog.applyTo(layout);
            layouts.afterLayoutChange(layout);
        });
    }
}
