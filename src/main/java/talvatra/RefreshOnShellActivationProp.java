/*
 * Property descriptor for fileMonitor.refreshOnShellActivation, default true; RefreshController
 * holds an instance in refreshOnShellActivationProp.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class RefreshOnShellActivationProp extends @QPropDescB(key = "fileMonitor.refreshOnShellActivation", def = true, needsRestart = false,
    desc = "Determines whether to refresh on frame activation.") PropDescriptor {
}
