package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

/**
 * The number of revisions above which a repository may count as large when a Log Cache is
 * created (system property "logcache.large.revisionThreshold").
 */
@QPropDescI(key = "logcache.large.revisionThreshold", def = 10000, desc = "Revisions above which a repository may count as large when creating a Log Cache.")
class LargeRevisionThresholdProperty extends IntProperty {
}
