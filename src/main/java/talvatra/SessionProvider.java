package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies a RemoteSession opened on the given repository URL.
 */
public interface SessionProvider {
    RemoteSession openSession(@NotNull SvnUrl url);
}
