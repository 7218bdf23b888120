package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Whether Home, End, Page Up and Page Down change the selection of tables on macOS instead of only
 * scrolling; on by default.
 */
@QPropDescB(key = "table.macOs.modifyNavigationKeys", def = true, desc = "This option defines whether Home, End, Page Up/Down keys just scroll (`false`) or changes the selection (`true`) for all table controls.")
class ModifyNavigationKeysProperty extends PropDescriptor {
}
