/*
 * Gives access to the currently selected working copy, or null when none is selected.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface SelectionModel2 {
    @Nullable
    Project2 getSelectedWorkingCopy();
}
