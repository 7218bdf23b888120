/*
 * Declares the boolean property log.graph.dot.drawBoldWithInnerHole, off by default and applied
 * without restart, through an annotation on PropDescriptor.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class BoldInnerHoleProp extends @QPropDescB(
		   key = "log.graph.dot.drawBoldWithInnerHole",
		   def = false,
		   needsRestart = false,
		   desc = "If set to `true` the Log Graph will show 'bold' dots with same inner hole as plain dots."
		) PropDescriptor {}
