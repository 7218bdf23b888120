/*
 * Property descriptor for fileMonitor.analyzeSystemLoad, default true; RefreshController reads it
 * once to decide on CPU sampling.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class AnalyzeSystemLoadProp extends @QPropDescB(key = "fileMonitor.analyzeSystemLoad", def = true,
        desc = "If this is set to `false` the refreshing will not be aborted for to high system load.") PropDescriptor {
}
