/*
 * Declares the integer setting for how many revisions a repository needs before log cache creation
 * treats it as large. It works together with the directory threshold, and both must be exceeded;
 * its def value is 10000.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class LogCacheRevisionThresholdProperty extends @QPropDescI(
		key = "logcache.large.revisionThreshold",
		def = 10000,
		desc = "Use in combination with *logcache.large.directoryThreshold*: " +
				"When creating a Log Cache, TalvaTra tries to detect whether the repository might be large " +
				"and hence it should suggest to create a cache only for a certain module instead of the entire repository. " +
				"A repository will be considered as large if it has more than a certain amount of revisions " +
				"and more than a certain number of top-level directories (\"modules\"). Use these two system properties to change the threshold."
) IntProperty {
}
