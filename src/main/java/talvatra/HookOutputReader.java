/*
 * Drains one output stream of a hook process and logs each line to a logger named after the
 * stream. It releases the semaphore exactly once when finished, so a waiting thread can count how
 * many readers are done.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

final class HookOutputReader implements Runnable {
    private final String hookName;
    private final InputStream stream;
    private final Semaphore semaphore;
    private final Logger2 log;
    /**
     * Holds the read failure, if any. Nothing else in this class reads it.
     */
    private IOException ioError;

    public HookOutputReader(final String hookName, final InputStream stream, final Semaphore semaphore) {
        this.hookName = hookName;
        this.stream = stream;
        this.semaphore = semaphore;
        this.log = LoggerFactory.getLogger("talvatra.pre-commit-hook." + hookName);
    }

    @Override
    public void run() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads byte by byte and drops every '\r', so CRLF and LF output log identical lines.
            for (int value = stream.read(); value != -1; value = stream.read()) {
                final char ch = (char) value;
                switch (ch) {
                    case '\r':
                        break;
                    case '\n':
                        // The buffered bytes are decoded with the platform default charset.
                        log.info(out.toString());
                        out = new ByteArrayOutputStream();
                        break;
                    default:
                        out.write((byte) ch);
                        break;
                }
            }
            // A final line with no trailing newline is still logged.
            if (out.size() > 0) {
                log.info(out.toString());
            }
        } catch (IOException e) {
            log.error("error reading " + hookName, e);
            ioError = e;
        } finally {
            // Releasing in finally means the waiter is freed even after a read error. A null
            // semaphore is allowed and simply skipped.
            if (semaphore != null) {
                semaphore.release();
            }
        }
    }
}
