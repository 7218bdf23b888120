/*
 * Declares the boolean property project.warnForNetworkShares, true by default, which StatusUpdater
 * reads to decide whether to post network-share warnings.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class PropWarnForNetworkShares extends @QPropDescB(
        key = "project.warnForNetworkShares",
        def = true,
        desc = "If `true` TalvaTra will show a notification if it detects working copies located on network shares (which could cause performance problems)."
) PropDescriptor {
}
