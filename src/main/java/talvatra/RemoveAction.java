/*
 * Removes the selected entries from version control. Whether the action applies depends on the
 * item list's statuses or the selection set's node kinds and locks. Each perform method opens a
 * RemoveDialog sized to the selection and gives it a task, RemoveSelectionTask or RemoveItemsTask,
 * that carries out the removal after the dialog.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class RemoveAction extends AbstractRootedAction {

    public RemoveAction(@NotNull SelectionModel selection, @NotNull Host host) {
        super(selection, host);
        if (selection == null) {
            throwNullArgument(0);
        }
        if (host == null) {
            throwNullArgument(1);
        }
        updateState();
    }

    /**
     * Accepts an item list that passes containsAllKeys against removableStatuses. Otherwise the
     * selection set must not be unrestricted and must pass containsAllOf against
     * removableNodeKinds. Even then, a single locked entry makes the result false, and the loop
     * returns true only after every entry has been checked.
     */
    @Override
    protected boolean acceptsSelection(ItemList items, SelectionSet set) {
        if (items.containsAllKeys(RemoveCommand.removableStatuses)) {
            return true;
        } else if (!set.isUnrestricted() && set.containsAllOf(RemoveCommand.removableNodeKinds)) {
            Iterator i = set.getItems().iterator();

            DirectoryNode t;
            do {
                if (!i.hasNext()) {
                    return true;
                }

                t = (DirectoryNode) i.next();
            } while (!t.isLocked());

            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void performOnProperty(SelectionModel selection, SelectionSet set) {
        // Directory mode is true for a selection set and false for an item list, which picks
        // "Directory" or "File" wording in the dialog.
        RemoveDialog dialog = new RemoveDialog(set.size(), true, this.rootProvider.getActionContext());
        dialog.open(new RemoveSelectionTask(this, dialog, set));
    }

    @Override
    protected void performOnItem(SelectionModel selection, ItemList items) {
        RemoveDialog dialog = new RemoveDialog(items.size(), false, this.rootProvider.getActionContext());
        dialog.open(new RemoveItemsTask(this, dialog, items));
    }

    /**
     * Job id used for removals started from this action.
     */
    static SinkSource getCommandId() {
        return CommandJob.create("Remove");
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
