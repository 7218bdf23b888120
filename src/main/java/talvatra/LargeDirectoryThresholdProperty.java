package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

/**
 * The number of top-level directories above which a repository may count as large when a Log
 * Cache is created (system property "logcache.large.directoryThreshold").
 */
@QPropDescI(key = "logcache.large.directoryThreshold", def = 10, desc = "Top-level directories above which a repository may count as large when creating a Log Cache.")
class LargeDirectoryThresholdProperty extends IntProperty {
}
