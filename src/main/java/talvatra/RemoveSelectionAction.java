/*
 * Delete action for the server properties table. It can run only when the base controller allows
 * it and the list is non-empty. When executed, it removes the listed realms from the panel's
 * shared set and clears the table selection.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RemoveSelectionAction extends ItemListController {

    final ServerPropertiesPanel owner;

    RemoveSelectionAction(ServerPropertiesPanel owner, CompareItem model) {
        super(model);
        this.owner = owner;
    }

    @Override
    protected boolean isRunnable(@NotNull CompareItem list) {
        return super.isRunnable(list) && list.size() > 0;
    }

    protected void removeSelected(@NotNull CompareItem list) {
        owner.selectedItems.removeAll(list.getItems());
        owner.table.selectItems((Collection) Collections.emptyList());
    }

    @Override
    protected void execute(@NotNull Object list) {
        removeSelected((CompareItem) list);
    }

    @Override
    protected boolean isRunnable(@NotNull Object list) {
        return isRunnable((CompareItem) list);
    }

}
