package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers the path-state requests of a shell integration client on a line-based connection.
 * A request is one path per line, ended by an empty line. While the states are collected, "."
 * keep-alive lines are sent; the reply is "ok" (or "rejected" when the paths are not served here),
 * then one line per state "path TAB kind TAB status TAB conflict TAB origin TAB copied TAB
 * external" (or "path TAB absent"), then an empty line. The stream ends when the client closes it.
 */
final class StateStreamer {

    /**
     * Collects the cached states of paths.
     */
    interface StateSource {
        /**
         * Puts the state of each requested path, and possibly of its parent, into states and adds
         * the handled paths to collected (if given). Returns false if the paths are not served by
         * this source.
         */
        boolean collectStatus(@NotNull List<String> paths, @Nullable List<Path> collected, @NotNull Map<Path, CachedStatus> states);
    }

    private static final Logger2 log = LoggerFactory.getLogger("statuscache.shellintegration");

    private final StateSource source;
    private final BufferedReader reader;
    private final OutputStreamWriter writer;
    @Nullable
    private final StateReader location;
    private final Executor executor;

    /**
     * @param location where a status cache publishes its port, or null outside the status cache
     */
    StateStreamer(@NotNull final StateSource source, @NotNull final BufferedReader reader, @NotNull final OutputStreamWriter writer,
                  @Nullable final StateReader location, @NotNull final Executor executor) {
        this.source = source;
        this.reader = reader;
        this.writer = writer;
        this.location = location;
        this.executor = executor;
    }

    /**
     * Serves requests until the client closes the connection.
     */
    public void stream() throws IOException {
        for (;;) {
            final List<String> paths = readRequest();
            if (paths == null) {
                return;
            }

            // A status cache whose port file is gone is no longer the published instance, so the
            // client is sent off to look up the live one.
            if (location != null && !Files.isRegularFile(location.getPortFile())) {
                log.info("Port file " + location.getPortFile() + " is gone; closing the state stream.");
                return;
            }

            final List<Path> collected = new ArrayList<>();
            final Map<Path, CachedStatus> states = new LinkedHashMap<>();
            final boolean accepted;
            final ShellIntegrationPinger pinger = ShellIntegrationPinger.start(writer, executor);
            try {
                accepted = source.collectStatus(paths, collected, states);
            }
            finally {
                pinger.stop();
            }

            writeReply(accepted, states);
        }
    }

    /**
     * Returns null at the end of the stream.
     */
    @Nullable
    private List<String> readRequest() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }

        final List<String> paths = new ArrayList<>();
        while (line != null && !line.isEmpty()) {
            paths.add(line);
            line = reader.readLine();
        }
        return paths;
    }

    private void writeReply(final boolean accepted, @NotNull final Map<Path, CachedStatus> states) throws IOException {
        writer.write(accepted ? "ok\n" : "rejected\n");
        for (final Map.Entry<Path, CachedStatus> entry : states.entrySet()) {
            writer.write(entry.getKey().toString());
            writer.write('\t');
            final FileStatus2 status = entry.getValue().getStatus();
            if (status == null) {
                writer.write("absent");
            }
            else {
                writer.write(status.getKind() + "\t" + status.getStatus() + "\t" + status.getState() + "\t"
                             + (status.getRevision() != null ? status.getRevision() : NodeOrigin.NORMAL) + "\t"
                             + status.isCopied() + "\t" + status.isExternal());
            }
            writer.write('\n');
        }
        writer.write('\n');
        writer.flush();
    }
}
