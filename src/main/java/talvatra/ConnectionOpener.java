package talvatra;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a connection to a URL through the proxy the system selects for it, with the given
 * timeouts.
 */
public final class ConnectionOpener {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.connection");

    private ConnectionOpener() {
    }

    /**
     * @param proxySettings the proxy settings of the program, which the system proxy selection follows
     * @param credentials   the passphrase source for the proxy, if it asks for one
     */
    @NotNull
    public static URLConnection open(@NotNull URL url, @NotNull TimeoutSettings timeouts, @NotNull SettingField proxySettings,
                                     @NotNull SettingAction credentials) throws IOException {
        URLConnection connection = null;
        try {
            final List<Proxy> proxies = ProxySelector.getDefault().select(url.toURI());
            for (Proxy proxy : proxies) {
                try {
                    connection = url.openConnection(proxy);
                    break;
                }
                catch (IOException | IllegalArgumentException e) {
                    LOG.warn("Could not connect through " + proxy + ": " + e.getMessage());
                }
            }
        }
        catch (URISyntaxException e) {
            LOG.warn(e.getMessage());
        }
        if (connection == null) {
            connection = url.openConnection();
        }
        connection.setConnectTimeout(timeouts.getConnectTimeout());
        connection.setReadTimeout(timeouts.getReadTimeout());
        return connection;
    }
}
