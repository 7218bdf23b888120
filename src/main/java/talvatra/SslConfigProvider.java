package talvatra;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SSL setup of a JSON API server's connections (client certificate, trusted certificates,
 * host name check), and the place where SSL failures are reported.
 */
public interface SslConfigProvider {
    /**
     * The key manager that offers the client certificate for the URL; null for none.
     *
     * @param sslError set when the certificate could not be provided, so the request fails for good
     */
    @Nullable
    KeyManager getKeyManager(@NotNull String url, @NotNull AtomicBoolean sslError);

    /**
     * The trust manager that decides on the server certificate for the URL; null for the default.
     *
     * @param sslError set when the server certificate was rejected, so the request fails for good
     */
    @Nullable
    TrustManager getTrustManager(@NotNull String url, @NotNull AtomicBoolean sslError);

    /**
     * The host name check for the URL; null for the default.
     */
    @Nullable
    HostnameVerifier getHostnameVerifier(@NotNull String url);

    /**
     * Reports an SSL failure of a request to the URL, or with a null message that a request
     * succeeded.
     *
     * @return whether the failure was handled, so the request may be tried again
     */
    boolean reportSslError(@NotNull String url, @Nullable String message);
}
