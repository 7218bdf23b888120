package talvatra;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Turns dragged items into the data of one SWT transfer type.
 */
public interface DragDataProvider {

    @NotNull
    Transfer getTransfer();

    /**
     * The transfer data for the items, e.g. file names for a FileTransfer.
     */
    @NotNull
    Object toFileNames(@NotNull List items);
}
