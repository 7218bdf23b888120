/*
 * Property descriptor for fileMonitor.refreshOnShellActivation.forceRecursive, default false and
 * taking effect without restart; RefreshController holds an instance in forceRecursiveProp.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class ForceRecursiveRefreshProp extends @QPropDescB(key = "fileMonitor.refreshOnShellActivation.forceRecursive", def = false, needsRestart = false,
        desc = "Determines whether to forcefully refresh the entire working copy on frame activation " +
                "(requires `fileMonitor.refreshOnShellActivation` to be set).") PropDescriptor {
}
