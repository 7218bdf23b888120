package talvatra;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams for a tunnel-executing process.
 */
public class ProcessStreams {

	/** Process input stream. */
	public final OutputStream stdin;

	/** Process output stream. */
	public final InputStream stdout;

	/** Process error stream. */
	public final InputStream stderr;

	/**
	 * Create process streams.
	 *
	 * @param stdin  process input stream
	 * @param stdout process output stream
	 * @param stderr process error stream
	 */
	public ProcessStreams(OutputStream stdin, InputStream stdout, InputStream stderr) {
		// Stores whatever streams are passed in without checks; null streams are accepted.
		this.stdin = stdin;
		this.stdout = stdout;
		this.stderr = stderr;
	}

}
