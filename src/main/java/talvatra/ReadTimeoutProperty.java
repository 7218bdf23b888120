/*
 * Integer setting ssh.readTimeout, in seconds, with default 60 * 60 = 3600 and changeable without
 * restart.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class ReadTimeoutProperty extends @QPropDescI(
        key = "ssh.readTimeout",
        def = 60 * 60,
        needsRestart = false,
        desc = "The read timeout in s for the built-in SSH client.") IntProperty {
}
