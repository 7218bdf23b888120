/*
 * Declares a boolean setting under status.useChangelistDataFromSvnStatus, which defaults to true,
 * through the QPropDescB annotation.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class UseChangelistDataProperty extends @QPropDescB(key = "status.useChangelistDataFromSvnStatus", def = true, desc = "Set to `false` to switch back to old/slow changelist processing code.") PropDescriptor {
}
