/*
 * Keeps one replaceable trace target for the whole program and hands out TraceWriter instances
 * that share its buffered stream. setOutput swaps the singleton, so writers created earlier keep
 * writing to the old stream. escape turns traced text into a single printable line.
 */
package talvatra;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.Nullable;

public class TraceLogger {

	static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");

	/**
	 * The default has no stream, so writers made from it return NullOutputStream and trace
	 * nothing.
	 */
	private static TraceLogger INSTANCE = new TraceLogger(null, false);

	private final OutputStream stream;
	private final boolean compact;

	public static void setOutput(OutputStream stream, boolean compact) {
		INSTANCE = new TraceLogger(stream, compact);
	}

	public static TraceLogger getInstance() {
		return INSTANCE;
	}

	private TraceLogger(@Nullable OutputStream stream, boolean compact) {
		// A null stream stays null; TraceWriter checks for that before creating streams or
		// flushing.
		this.stream = stream != null ? new BufferedOutputStream(stream) : null;
		this.compact = compact;
	}

	public TraceWriter createWriter() {
		// The writer id is a random int reduced modulo 1000000 to 0..999999, then padded with '0'
		// to six characters. It identifies which writer produced each header line.
		return new TraceWriter(
				StringUtil.pad(String.valueOf(Math.abs((int) (Math.random() * Integer.MAX_VALUE)) % 1000000), 6, 0, '0'),
				stream,
				compact
		);
	}

	static String escape(String str) {
		final int sz = str.length();
		final StringBuilder buffer = new StringBuilder(sz * 2);
		for (int i = 0; i < sz; i++) {
			final char ch = str.charAt(i);

			switch (ch) {
			case '\\':
				buffer.append('\\');
				buffer.append('\\');
				break;

			case '\r':
				buffer.append('\\');
				buffer.append('r');
				break;

			case '\n':
				buffer.append('\\');
				buffer.append('n');
				break;

			case '\f':
				buffer.append('\\');
				buffer.append('f');
				break;

			case '\t':
				buffer.append('\\');
				buffer.append('t');
				break;

			case ' ':
				buffer.append(' ');
				break;

			default:
				if (ch < ' ' || ch > '~') {
					buffer.append("\\u");
					buffer.append(StringUtil.pad(Integer.toHexString(ch), 4, 0, '0'));
				} else {
					buffer.append(ch);
				}
			}
		}
		return buffer.toString();
	}
}
