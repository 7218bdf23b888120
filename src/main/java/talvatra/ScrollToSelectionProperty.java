package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Whether tables scroll to their selection, e.g. after resorting; on by default.
 */
@QPropDescB(key = "table.scrollToSelection", def = true, needsRestart = false, desc = "By default, the table scrolls to selection, e.g. after resorting. To disable that behavior, set this option to `false`.")
class ScrollToSelectionProperty extends PropDescriptor {
}
