package talvatra;

import java.util.Arrays;

import com.trilead.ssh2.Connection;
import org.jetbrains.annotations.NotNull;

/**
 * Decides which server host key algorithms an SSH connection offers.
 */
interface SshAlgorithmResolver {

    Logger2 logger = LoggerFactory.getLogger("talvatra.ssh");

    /**
     * Returns the resolver that offers every algorithm the SSH library supports, in the library's
     * order.
     */
    @NotNull
    static SshAlgorithmResolver getDefault() {
        return (user, host, port) -> new AlgorithmSpec(Arrays.asList(Connection.getAvailableServerHostKeyAlgorithms()));
    }

    @NotNull
    AlgorithmSpec resolve(@NotNull String user, @NotNull String host, int port);
}
