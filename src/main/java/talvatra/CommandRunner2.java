package talvatra;

import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One Subversion command, run on a client that is set up for it.
 */
@FunctionalInterface
public interface CommandRunner2 {
    /**
     * Runs the command; the listener, if any, receives the client's notifications.
     */
    @Nullable
    Object run(@NotNull ISVNClient client, @Nullable NotifyListener eventHandler) throws SubversionException;
}
