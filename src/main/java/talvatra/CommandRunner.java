/*
 * A command run against an ISVNClient with an optional notification listener, returning any result
 * object or null.
 */
package talvatra;

import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

public interface CommandRunner {
    @Nullable
    Object run(ISVNClient client, @Nullable NotifyListener listener) throws SubversionException;
}
