/*
 * JavaHL tunnel agent for "ssh" tunnels. openTunnel connects and authenticates on the caller's
 * thread through the client picked by the ssh.impl setting. It then runs "svnserve -t" on the
 * executor and wires it to JavaHL's channels with three pumps: the input channel feeds stdin, and
 * stdout and stderr both feed the output channel. All traffic is copied to a trace writer. After
 * the pumps finish, an exit-status record is written if the tunnel is still active. The returned
 * callback only marks the shared TunnelState closed, and the pumps check that state.
 */
package talvatra;

import com.miratra.q.core.prop.PropDesc;
import com.miratra.q.core.prop.QPropDescS;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.TeeInputStream;
import com.miratra.util.io.TeeOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.callback.TunnelAgent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SshTunnelAgent implements TunnelAgent {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.ssh.client");
    /**
     * Read once per agent in the constructor, so a changed value affects only agents created
     * later.
     */
    private static final PropDesc SSH_IMPL_SETTING = new @QPropDescS(key = "ssh.impl", def = "sshj", options = "sshj,trilead", needsRestart = false, desc = "This option configures which SSH library should be used.") SshImplSetting();
    /**
     * Static and shared by all agents; it is changed only under the class lock and numbers each
     * tunnel in its log suffix.
     */
    private static int tunnelCounter = 0;

    @NotNull
    private final RepositoryAuthnCallback authnCallback;
    @NotNull
    private final Executor executor;
    private final SshClientFactory sshClient;

    public SshTunnelAgent(@NotNull RepositoryAuthnCallback authnCallback, @NotNull Executor executor, @NotNull Callback callback, @Nullable ActionContext2 actionContext) {
        this.authnCallback = authnCallback;
        this.executor = executor;

        CredentialStore credentialStore = CredentialStores.of(actionContext);
        Path knownHosts = PathNames.resolve(Preferences.USER_HOME, ".ssh/known_hosts");
        // Only the exact value "sshj" selects SshConnector; any other value, including "trilead",
        // selects SshConnectorImpl.
        sshClient = "sshj".equals(SSH_IMPL_SETTING.getValue())
                ? new SshConnector(knownHosts, credentialStore, callback, actionContext)
                : new SshConnectorImpl(knownHosts, credentialStore, callback, actionContext);
    }

    @Override
    public boolean checkTunnel(String tunnelName) {
        // Only the exact, case-sensitive tunnel name "ssh" is accepted.
        return "ssh".equals(tunnelName);
    }

    @Override
    public CloseTunnelCallback openTunnel(ReadableByteChannel input, WritableByteChannel output, String tunnelName, String userName, String hostName, int port)
            throws ClientException {
        int id;
        // The counter is static, so the class object is the lock rather than this instance.
        synchronized (SshTunnelAgent.class) {
            id = tunnelCounter++;
        }

        // A port of 0 means none was given, so the default SSH port 22 is used.
        if (port == 0) {
            port = 22;
        }

        String uri = ServerConfig.formatAddress(hostName, port, userName);
        ServerConfig serverConfig = authnCallback.findCredentials(uri);
        // The user name from the URL applies only when the stored credentials have no login name;
        // a stored name wins.
        if (serverConfig.getLoginName() == null && userName != null) {
            serverConfig.setLoginName(userName);
        }

        // For example, tunnel 3 for user "u" on host "h" with port 22 gives the suffix "3-u@h:22";
        // a null user shows as "null".
        String suffix = id + "-" + userName + '@' + hostName + ':' + port;
        final TunnelLogger log = new TunnelLogger(LOG, suffix);
        log.info("Connecting to " + (userName != null ? userName + '@' : "") + hostName + ':' + port + " using " +
                (sshClient instanceof SshConnector ? "sshj" : (sshClient instanceof SshConnectorImpl ? "trilead" : "?")) + '.');

        ProcessLauncher process;
        try {
            // Connecting and authenticating happen before any thread starts; a failure is rethrown
            // as ClientException, and no tunnel state is created.
            process = sshClient.connect(hostName, port, serverConfig, log);
        } catch (IOException exception) {
            log.error(exception.getMessage(), exception);
            throw ClientException.fromException(exception);
        }

        // Shared by the three pumps and by the close callback returned below.
        TunnelState state = new TunnelState(true);

        // Everything from here runs on the executor, so openTunnel returns as soon as
        // authentication has succeeded.
        executor.execute(() -> {
            log.debug("Authenticated. Opening connection.");
            TraceWriter traceWriter = TraceLogger.getInstance().createWriter();

            try {
                ProcessStreams streams;
                try {
                    log.debug("Executing the command 'svnserve -t'");
                    streams = process.launch("svnserve -t");
                } catch (IOException exception) {
                    log.error(exception.getMessage(), exception);
                    // If the launch fails, no pumps start and no exit record is written, but the
                    // outer finally still disposes the process.
                    return;
                }

                // Each semaphore starts at 0 and each pump releases one permit: the input pump has
                // its own, and the two output pumps share the other.
                Semaphore inDone = new Semaphore(0);
                executor.execute(
                        createInputPump(
                                input,
                                new TeeOutputStream(streams.stdin, traceWriter.createStream("SEND")),
                                inDone,
                                state,
                                log
                        )
                );

                Semaphore outDone = new Semaphore(0);
                executor.execute(
                        createOutputPump(
                                new TeeInputStream(streams.stdout, traceWriter.createStream("RECV")),
                                output,
                                'o',
                                outDone,
                                state,
                                log
                        )
                );
                executor.execute(
                        createOutputPump(
                                new TeeInputStream(streams.stderr, traceWriter.createStream("ERR ")),
                                output,
                                'e',
                                outDone,
                                state,
                                log
                        )
                );

                log.debug("waiting for out/err threads to finish...");
                // Waits for both output pumps, so all process output has been passed on before the
                // exit code is read.
                outDone.acquireUninterruptibly(2);

                log.debug("checking exit status");
                Integer code = process.getExitCode();

                log.debug("waiting for in-reading thread to finish");
                // The input pump is awaited only after the exit code is read; it ends at end of
                // input, on an error, or when it sees the tunnel closed.
                inDone.acquireUninterruptibly(1);

                log.debug("exit status " + code);

                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);

                    // DataOutputStream writes the char as 2 bytes and the int as 4 big-endian
                    // bytes, so exit code 0 gives the 6 bytes 00 3D 00 00 00 00; a null code is
                    // sent as 1.
                    dos.writeChar('=');
                    dos.writeInt(code != null ? code : 1);
                    dos.flush();

                    // The record is traced under "RES " and sent only if the tunnel has not been
                    // closed in the meantime.
                    if (state.isActive()) {
                        byte[] bytes = bos.toByteArray();
                        try (OutputStream os = traceWriter.createStream("RES ")) {
                            os.write(bytes);
                        }

                        ByteBuffer buffer = ByteBuffer.wrap(bytes);
                        output.write(buffer);
                    }
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            } finally {
                try {
                    // Runs in every case, including a failed launch, so the process is disposed
                    // and the trace is flushed.
                    process.dispose();
                    traceWriter.flush();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        });

        // Closing only flips the shared state; each pump notices at its next check and then
        // leaves.
        return () -> {
            log.debug("Close tunnel");
            state.close();
        };
    }

    private static Runnable createInputPump(ReadableByteChannel input, OutputStream sink, Semaphore done, TunnelState tunnelState, TunnelLogger log) {
        return new SshInputPump(tunnelState, log, input, sink, done);
    }

    private static Runnable createOutputPump(InputStream source, WritableByteChannel sink, char type, Semaphore done, TunnelState tunnelState, TunnelLogger log) {
        return new SshOutputPump(type, source, log, tunnelState, sink, done);
    }
}
