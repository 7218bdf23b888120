package talvatra;

import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a blank to a client connection at regular intervals while a command runs, so that the
 * client does not give up waiting for the response. Once stopped, it writes nothing more.
 */
public final class KeepAliveWriter {
    private static final long INTERVAL_MILLIS = 5000;

    private final Writer writer;
    private boolean stopped;

    private KeepAliveWriter(@NotNull final Writer writer) {
        this.writer = writer;
    }

    @NotNull
    public static KeepAliveWriter start(@NotNull final Writer writer, @NotNull final Executor executor) {
        final KeepAliveWriter keepAlive = new KeepAliveWriter(writer);
        executor.execute(keepAlive::run);
        return keepAlive;
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    private synchronized void run() {
        try {
            while (!stopped) {
                wait(INTERVAL_MILLIS);
                if (!stopped) {
                    writer.write(' ');
                    writer.flush();
                }
            }
        } catch (final IOException e) {
            // The client has gone; the command's own response will fail the same way.
            stopped = true;
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
