/*
 * Opens a connection to an SSH host for a ServerConfig, logging to a TunnelLogger, and exposes
 * shared read and connect timeout properties. The constants are annotated instances of the
 * property classes with the same keys and defaults: 3600 s for read and 10 s for connect.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

interface SshClientFactory {

    IntProperty readTimeout = new @QPropDescI(
            key = "ssh.readTimeout",
            def = 60 * 60,
            needsRestart = false,
            desc = "The read timeout in s for the built-in SSH client.") ReadTimeoutProperty();

    IntProperty connectTimeout = new @QPropDescI(
            key = "ssh.connectTimeout",
            def = 10,
            needsRestart = false,
            desc = "The connect timeout in s for the built-in SSHJ-SSH client.") ConnectTimeoutProperty();

    @NotNull
    ProcessLauncher connect(@NotNull String host, int port, @NotNull ServerConfig server, @NotNull TunnelLogger log) throws IOException;

}
