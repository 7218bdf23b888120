/*
 * Receives the newly selected items and whether the user made the change.
 */
package talvatra;

import java.util.Set;

public interface SelectionListener {

    void onSelectionChanged(Set items, boolean userChange);
}
