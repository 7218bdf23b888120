/*
 * Property "ssh.impl" that picks one of two SSH options, "sshj" by default or "trilead"; a change
 * applies without a restart.
 */
package talvatra;

import com.miratra.q.core.prop.PropDesc;
import com.miratra.q.core.prop.QPropDescS;

class SshImplSetting extends @QPropDescS(
	key = "ssh.impl",
	def = "sshj",
	options = "sshj,trilead",
	needsRestart = false,
	desc = "This option configures which SSH library should be used."
) PropDesc {
}
