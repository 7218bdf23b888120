/*
 * Runnable that copies one process output stream, tagged by its label character, into a writable
 * channel. It reads in chunks of up to 1024 bytes and stops at end of stream, on an I/O error, or
 * once the tunnel state reports inactive. On every exit it releases the semaphore exactly once.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Semaphore;

class SshOutputPump implements Runnable {
	final char label;
	final InputStream source;
	final TunnelLogger log;
	final TunnelState tunnelState;
	final WritableByteChannel sink;
	final Semaphore done;

	SshOutputPump(final char label, final InputStream source, final TunnelLogger log, final TunnelState tunnelState, final WritableByteChannel sink, final Semaphore done) {
		this.label = label;
		this.source = source;
		this.log = log;
		this.tunnelState = tunnelState;
		this.sink = sink;
		this.done = done;
	}

	@Override
	public String toString() {
		return "ssh-to-" + label;
	}

	@Override
	public void run() {
		final byte[] buffer = new byte[1024];

		try {
			int read = source.read(buffer);
			// A read that returns 0 bytes keeps the loop going; only -1 ends it.
			while (read >= 0) {
				log.debug("from SSH server " + label + " " + read);

				// Checked after the read, so a chunk that arrives after the tunnel closes is
				// dropped rather than written.
				if (!tunnelState.isActive()) {
					log.debug("tunnel not active anymore, leaving thread");
					return;
				}

				// Locking the channel keeps each chunk whole when several pumps write to the same
				// channel, so stdout and stderr bytes do not interleave inside a chunk.
				synchronized (sink) {
					sink.write(ByteBuffer.wrap(buffer, 0, read));
				}

				log.debug("delegated to smartsvnssh " + label + " " + read);

				read = source.read(buffer);
			}
		} catch (final IOException e) {
			log.error("error reading ssh stream or writing to smartsvnssh stream", e);
		} finally {
			done.release();
			log.debug("finished " + label);
		}
	}
}
