/*
 * Subversion exception built either from a message or from a cause whose message it reuses.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

public final class SvnFailure extends SubversionException {

    public SvnFailure(String message) {
        super(message);
    }

    public SvnFailure(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
