package talvatra;

import org.apache.subversion.javahl.ISVNClient;
import org.jetbrains.annotations.Nullable;

/**
 * Runs one operation against a client, with an optional notification listener.
 */
interface CommandRunner {
    @Nullable
    Object run(ISVNClient client, @Nullable NotifyListener listener);
}
