/*
 * Creates SvnOperations sessions, with or without a notification listener, and exposes the client
 * settings they use.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface ClientFactory {
    SvnOperations createSession();

    SvnOperations createSession(@Nullable NotifyListener listener);

    ClientSettings getConfiguration();
}
