package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a scan was cancelled for good; nothing of it is to be kept or resumed.
 */
public class ScanAbortedException extends RuntimeException {
    public ScanAbortedException(@NotNull final SubversionException cause) {
        super(cause.getMessage(), cause);
    }
}
