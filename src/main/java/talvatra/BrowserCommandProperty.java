package talvatra;

import com.miratra.q.core.prop.PropDesc;
import com.miratra.q.core.prop.QPropDescS;

/**
 * Text property "browser.command": the command that opens URLs; unset by default, so the platform
 * default is used. The description is repeated here because the one on BrowserLauncher's
 * instance creation is not visible at run time.
 */
final class BrowserCommandProperty extends @QPropDescS(
        key = "browser.command",
        needsRestart = false,
        desc = "The command used to open an URL in the web browser. The default depends on the used platform and installed applications."
) PropDesc {
}
