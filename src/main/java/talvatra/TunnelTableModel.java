/*
 * Implements the table's delete action. It is runnable only when the item set is non-empty, and
 * running it removes those items from the panel's tunnelList and then resets the table rows to
 * what remains.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class TunnelTableModel extends ItemListController {
    final SshTunnelsPanel owner;

    TunnelTableModel(SshTunnelsPanel sshTunnelsPanel, CompareItem items) {
        super(items);
        this.owner = sshTunnelsPanel;
    }

    @Override
    protected boolean isRunnable(@NotNull CompareItem items) {
        // An empty selection makes the action unavailable even when the base class allows it.
        return super.isRunnable(items) && items.size() > 0;
    }

    protected void removeTunnels(@NotNull CompareItem items) {
        this.owner.tunnelList.removeAll(items.getItems());
        // Shows the remaining rows of tunnelList after removal.
        this.owner.tunnelTable.setRows((List) this.owner.tunnelList);
    }

    @Override
    protected void execute(@NotNull Object element) {
        this.removeTunnels((CompareItem) element);
    }

    @Override
    protected boolean isRunnable(@NotNull Object element) {
        // The generic entry points cast to CompareItem and delegate to the typed methods.
        return this.isRunnable((CompareItem) element);
    }
}
