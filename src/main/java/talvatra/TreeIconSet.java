package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * A grid of icons for directory trees, picked by the local state (row) and the remote state
 * (column).
 */
public interface TreeIconSet {
    @NotNull
    Image getImage(int row, int column);
}
