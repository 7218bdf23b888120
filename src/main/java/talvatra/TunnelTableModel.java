package talvatra;

import java.util.List;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Delete action for the tunnel table, which removes the selected configurations from the panel's
 * list.
 */
class TunnelTableModel extends ItemListController {
    final SshTunnelsPanel owner;

    TunnelTableModel(SshTunnelsPanel sshTunnelsPanel, CompareItem items) {
        super(items);
        this.owner = sshTunnelsPanel;
    }

    @Override
    protected boolean isRunnable(@NotNull CompareItem items) {
        // Removal also needs a non-empty selection.
        return super.isRunnable(items) && items.size() > 0;
    }

    protected void removeTunnels(@NotNull CompareItem items) {
        this.owner.tunnelList.removeAll(items.getItems());
        // Clears the shown rows after removal; the binding to tunnelList provides the remaining
        // rows.
        this.owner.tunnelTable.setRows((List) Collections.emptyList());
    }

    @Override
    protected void execute(@NotNull Object element) {
        this.removeTunnels((CompareItem) element);
    }

    @Override
    protected boolean isRunnable(@NotNull Object element) {
        return this.isRunnable((CompareItem) element);
    }
}
