package talvatra;

import com.miratra.q.core.prop.PropDesc;
import com.miratra.q.core.prop.QPropDescS;

/**
 * The regular expression that finds URLs in commit messages (system property "log.urlPattern");
 * empty turns the detection off.
 */
@QPropDescS(key = "log.urlPattern",
            def = "(\\b(https?)://)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]",
            desc = "The regular expression pattern used for detecting URLs in commit messages; empty to deactivate it.")
final class UrlPatternProperty extends PropDesc {
}
