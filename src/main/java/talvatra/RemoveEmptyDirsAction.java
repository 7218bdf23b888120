/*
 * Searches one selected directory for empty directories. acceptsSelection allows only a single
 * entry whose kind is in the listed set. performOnProperty asks for confirmation through a
 * CheckboxDialog and gives it an EmptyDirsSearchTask for that directory.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RemoveEmptyDirsAction extends AbstractRootedAction {
    public RemoveEmptyDirsAction(@NotNull SelectionModel selection, @NotNull Host host) {
        super(selection, host);
        if (selection == null) {
            throwNullArgument(0);
        }

        if (host == null) {
            throwNullArgument(1);
        }

        this.updateState();
    }

    /**
     * Without a single entry the action does not apply. Kinds outside the seven listed, such as
     * MODIFIED, MISSING or CONFLICT, are rejected.
     */
    @Override
    protected boolean acceptsSelection(ItemList items, SelectionSet set) {
        DirectoryNode entry = set.single();
        if (entry == null) {
            return false;
        } else {
            SvnNodeKind kind = entry.getKind();
            return kind == SvnNodeKind.ADDED || kind == SvnNodeKind.UNCHANGED || kind == SvnNodeKind.REPLACED || kind == SvnNodeKind.PROPERTIES_MODIFIED || kind == SvnNodeKind.COPIED || kind == SvnNodeKind.MOVED || kind == SvnNodeKind.SWITCHED;
        }
    }

    @Override
    protected void performOnProperty(SelectionModel selection, SelectionSet set) {
        // single() is read again here; if it is null, the method ends without opening a dialog.
        DirectoryNode directory = set.single();
        if (directory == null) {
            return;
        }

        CheckboxDialog dialog = new CheckboxDialog(null, "Remove Empty Directories", "Do you want to start searching for empty directories?", "Found empty directories will be marked for removal.", "Start", false, this.rootProvider.getActionContext());
        dialog.open(new EmptyDirsSearchTask(this, directory));
    }

    @Override
    protected void performOnItem(SelectionModel selection, ItemList items) {
    }

    /**
     * Job id for the empty-directory removal.
     */
    static SinkSource getCommandId() {
        return CommandJob.create("Remove Empty Directories");
    }

    private static void throwNullArgument(int i) {
        String index;
        switch(i) {
            case 1:
                index = "1";
                break;
            default:
                index = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{index});
        throw new IllegalArgumentException(message);
    }
}
