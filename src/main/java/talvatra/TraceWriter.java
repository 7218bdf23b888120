/*
 * Writes tagged chunks of bytes to one stream as escaped text. A header is written whenever the
 * tag changes from the previous chunk, so consecutive output under the same tag continues on one
 * line. TraceOutputStream feeds write, and createStream returns a no-op stream when there is no
 * target.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import com.miratra.util.io.NullOutputStream;

public class TraceWriter {

	private final String tag;
	/**
	 * The tag of the previous chunk; null at first, so the first write always produces a header.
	 */
	private String lastTag;
	private boolean firstLine = true;
	final OutputStream stream;
	private final boolean compact;

	public TraceWriter(String tag, OutputStream stream, boolean compact) {
		this.tag = tag;
		this.stream = stream;
		this.compact = compact;
	}

	public OutputStream createStream(String tag) {
		if (stream == null) {
			return NullOutputStream.INSTANCE;
		}

		return new TraceOutputStream(this, tag);
	}

	public void flush() throws IOException {
		if (stream == null) {
			return;
		}

		stream.flush();
	}

	/**
	 * Synchronized so chunks from different tagged streams never interleave within one header
	 * line. For example, stdout then stdout again shares a header, while a following stderr chunk
	 * starts a new line. Each chunk is decoded as UTF-8 on its own, escaped, and flushed
	 * immediately.
	 */
	final synchronized void write(byte[] bytes, int off, int len, String tag) throws IOException {
		if (!Objects.equals(lastTag, tag)) {
			writeHeader(tag);
		}
		lastTag = tag;

		final String text = TraceLogger.escape(new String(Arrays.copyOfRange(bytes, off, off + len), StandardCharsets.UTF_8));
		stream.write(text.getBytes(StandardCharsets.UTF_8));
		stream.flush();
	}

	private void writeHeader(String tag) throws IOException {
		// Every header except the first starts on a new line.
		if (!firstLine) {
			stream.write('\n');
			stream.flush();
		}
		firstLine = false;

		// Compact headers give only "tag: ". Full headers add a timestamp, the thread name padded
		// to 30 characters, and this writer's id.
		if (compact) {
			stream.write((tag + ": ").getBytes(StandardCharsets.UTF_8));
		} else {
			final String threadName = StringUtil.pad(Thread.currentThread().getName(), 30, ' ');
			stream.write(
					(TraceLogger.TIMESTAMP_FORMAT.format(System.currentTimeMillis()) + " " + threadName + " " + this.tag + " " + tag + ": ").getBytes(StandardCharsets.UTF_8)
			);
		}
	}

}
