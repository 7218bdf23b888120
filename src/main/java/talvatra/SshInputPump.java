/*
 * Runnable that copies bytes from the readable channel into the sink stream in chunks of up to
 * 1024 bytes. It stops at end of stream, on an I/O error, or once the tunnel state reports
 * inactive. On every exit it closes the sink and releases the semaphore exactly once, so a waiting
 * thread can count it as finished.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.Semaphore;

class SshInputPump implements Runnable {
	final TunnelState tunnelState;
	final TunnelLogger log;
	final ReadableByteChannel input;
	final OutputStream sink;
	final Semaphore done;

	SshInputPump(final TunnelState tunnelState, final TunnelLogger log, final ReadableByteChannel input, final OutputStream sink, final Semaphore done) {
		this.tunnelState = tunnelState;
		this.log = log;
		this.input = input;
		this.sink = sink;
		this.done = done;
	}

	@Override
	public String toString() {
		return "in-to-ssh ";
	}

	@Override
	public void run() {
		try {
			try {
				for (;;) {
					// Checked before each read, so a read that is already blocked runs to its end
					// before a close is noticed.
					if (!tunnelState.isActive()) {
						log.debug("tunnel not active anymore, leaving thread");
						return;
					}

					final ByteBuffer buffer = ByteBuffer.allocate(1024);

					final int read;
					// Reading under the channel's lock keeps any other code that locks the same
					// channel object from reading at the same time.
					synchronized (input) {
						read = input.read(buffer);
					}
					// A result of -1 means end of stream; the finally block below still closes the
					// sink.
					if (read < 0) {
						return;
					}

					// Flipping switches the buffer from filling to draining, so get() returns the
					// bytes just read, starting at index 0.
					buffer.flip();
					for (int i = 0; i < read; i++) {
						sink.write(buffer.get());
					}
					// Flushed after each chunk, so written bytes pass on without waiting for more
					// input.
					sink.flush();
				}
			} finally {
				log.debug("closing ssh input stream");
				sink.close();
			}
		} catch (final IOException e) {
			log.error(e.getMessage(), e);
		} finally {
			// Sits in the outer finally, so the permit is released even when closing the sink
			// throws.
			done.release();
			log.debug("in-reading thread finished");
		}
	}
}
