/*
 * Wraps an output stream in JavaHL's translation to the given line-ending marker.
 */
package talvatra;

import java.io.OutputStream;
import java.util.Collections;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SVNUtil;

public class StreamTranslator {

	@SneakyThrows
	public static OutputStream translateStream(OutputStream stream, byte[] eolMarker) {
		// Passes an empty keyword map with repair and keyword expansion off; SneakyThrows lets
		// checked exceptions pass undeclared.
		return SVNUtil.translateStream(stream, eolMarker, false, Collections.emptyMap(), false);
	}

}
