/*
 * Moves the selected item one place toward the start of a list model. canExecute enables the
 * action only when there is a selection that is not already first. execute shifts the item before
 * its predecessor inside one transaction, then reselects it and repaints the control.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MoveUpAction extends ListItemAction {
    private final Control control;

    public MoveUpAction(@NotNull CompareItem compareItem, @NotNull ListModel list, @NotNull Control control) {
        super(compareItem, list);
        if (compareItem == null) {
            throwNullArgument(0);
        }
        if (list == null) {
            throwNullArgument(1);
        }
        if (control == null) {
            throwNullArgument(2);
        }

        // This control is repainted after each move.
        this.control = control;
        this.setText(Strings.moveUpLabel());
        this.setImage(ButtonImage.UP);
        this.init();
    }

    @Override
    protected boolean canMove(@NotNull CompareItem compareItem) {
        if (compareItem == null) {
            throwNullArgument(3);
        }

        // Returns false when the base rule fails, when nothing is selected, when the list is
        // empty, or when the selection is the same object as the first item.
        if (!super.canMove(compareItem)) {
            return false;
        } else {
            Object item = compareItem.getSelected();
            if (item == null) {
                return false;
            } else {
                List absentItems = ((ListData)this.getDataSource().get()).getItems();
                int count = absentItems.size();
                return count <= 0 ? false : absentItems.get(0) != item;
            }
        }
    }

    protected void moveUp(@NotNull CompareItem compareItem) {
        if (compareItem == null) {
            throwNullArgument(4);
        }

        RealmSet items = ((ListData)this.getDataSource().get()).getItems();
        Object item = compareItem.getSelected();
        int index = items.indexOf(item);
        // The remove and re-insert are wrapped in one transaction, committed even if either step
        // throws. Example: in [a, b, c] with b at index 1, removing gives [a, c], and inserting at
        // 0 gives [b, a, c].
        items.getTransaction().beginTransaction();

        try {
            items.remove(index);
            items.add(index - 1, item);
        } finally {
            items.getTransaction().commitTransaction();
        }

        // Reselects the moved item so the selection follows it.
        this.getPresenter().select(item);
        AntialiasUtil.repaint(this.control);
    }

    @Override
    protected void execute(@NotNull Object object) {
        this.moveUp((CompareItem)object);
    }

    @Override
    protected boolean canExecute(@NotNull Object object) {
        return this.canMove((CompareItem)object);
    }

    /**
     * Indexes 0 to 2 are reported as themselves; any other index is reported as 0.
     */
    private static void throwNullArgument(int n) {
        Object[] args = new Object[1];
        switch (n) {
            case 0:
                args[0] = "0";
                break;
            case 1:
                args[0] = "1";
                break;
            case 2:
                args[0] = "2";
                break;
            default:
                args[0] = "0";
        }

        String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(msg);
    }
}
