/*
 * Declares the boolean property cache.skipDialog with default false. CacheSelectionDialog reads
 * its value once to decide whether to bypass the location dialog.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class CacheSkipDialogSetting extends @QPropDescB(
        key = "cache.skipDialog",
        def = false,
        desc = "If set to `false`, the dialog to confirm for which repository path a cache should be created will not be shown and instead use the default path."
) PropDescriptor {
}
