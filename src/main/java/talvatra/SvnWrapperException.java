package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Carries a checked SubversionException out of a callback method that cannot declare it.
 */
public class SvnWrapperException extends RuntimeException {

    public SvnWrapperException(@NotNull final SubversionException cause) {
        super(cause);
    }

    /**
     * The program's own Subversion error, raised inside a callback, leaves it the same way.
     */
    public SvnWrapperException(@NotNull final CacheException cause) {
        super(cause);
    }

    /**
     * The wrapped Subversion error as the unchecked exception the caller rethrows.
     */
    @NotNull
    public CacheException unwrap() {
        return new CacheException(getCause());
    }
}
