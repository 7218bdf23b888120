/*
 * Runs a loop on the given executor that writes ".\n" and flushes until the stop signal fires.
 * Each wait for that signal lasts up to 100 milliseconds. After the loop it flushes once more and
 * sets the finished latch. stop fires the signal and blocks until that latch is set, so it does
 * not return before the task has run.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.Executor;

/**
 * Periodically writes a keep-alive line to the writer until stopped.
 */
public class ShellIntegrationPinger {
  private static final Logger2 log = LoggerFactory.getLogger("statuscache.shellintegration");

  private final OutputStreamWriter writer;
  private final CompletionLatch stopSignal;
  private final CompletionLatch finished;

  public static ShellIntegrationPinger start(final OutputStreamWriter writer, final Executor executor) {
    final ShellIntegrationPinger pinger = new ShellIntegrationPinger(writer);
    executor.execute(pinger::writeKeepAlives);
    return pinger;
  }

  private ShellIntegrationPinger(final OutputStreamWriter writer) {
    this.writer = writer;
    stopSignal = new CompletionLatch(false);
    finished = new CompletionLatch(false);
  }

  /** Stops pinger and waits for a clean output flush. */
  public void stop() {
    // Locking on finished makes concurrent stop calls take turns. A later call sees the latch
    // already set and returns at once.
    synchronized (finished) {
      if (finished.isSet()) {
        return;
      }

      stopSignal.signal();
      finished.await();
    }
  }

  private void writeKeepAlives() {
    try {
      try {
        while (!stopSignal.waitFor(100)) {
          writer.write(".\n");
          writer.flush();
        }
      } finally {
        try {
          writer.flush();
        } finally {
          // finished is signalled even when a write or flush throws, so stop cannot wait forever
          // on a failed stream. The exception is then logged below.
          finished.signal();
        }
      }
    } catch (final IOException ioX) {
      log.error(ioX.getMessage());
    }
  }
}
