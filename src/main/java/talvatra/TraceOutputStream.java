/*
 * Byte stream that forwards everything written to a shared TraceWriter under a fixed tag, so
 * several process streams can be logged through one writer.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

class TraceOutputStream extends OutputStream {

	final String tag;
	final TraceWriter writer;

	TraceOutputStream(TraceWriter writer, String tag) {
		this.writer = writer;
		this.tag = tag;
	}

	@Override
	public void write(int b) throws IOException {
		// A single byte is wrapped in an array, and OutputStream routes that to the three-argument
		// write below.
		write(new byte[]{(byte) b});
	}

	@Override
	public void write(@NotNull byte[] b, int off, int len) throws IOException {
		writer.write(b, off, len, tag);
	}

	@Override
	public void flush() throws IOException {
		// The writer's stream is non-null here, because TraceWriter.createStream creates this
		// class only when it has a stream.
		writer.stream.flush();
	}

}
