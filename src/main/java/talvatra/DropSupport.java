package talvatra;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Makes controls accept drops.
 */
public final class DropSupport {

    private DropSupport() {
    }

    /**
     * Lets the control accept data of the transfer type, copied or moved, and tells the listener
     * about drops.
     */
    public static void add(@NotNull final Control control, @NotNull final Transfer transfer, @NotNull final DropTargetListener listener) {
        final DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
        target.setTransfer(transfer);
        target.addDropListener(listener);
    }
}
