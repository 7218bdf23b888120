/*
 * Integer setting ssh.connectTimeout, in seconds, defaulting to 10 and changeable without restart,
 * declared through the annotation on IntProperty.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class ConnectTimeoutProperty extends @QPropDescI(
        key = "ssh.connectTimeout",
        def = 10,
        needsRestart = false,
        desc = "The connect timeout in s for the built-in SSHJ-SSH client.") IntProperty {
}
