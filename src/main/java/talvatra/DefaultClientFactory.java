/*
 * Builds SvnOperations sessions from one ClientSettings instance and one OfflineMode created when
 * the factory is constructed. Each session gets the default authentication prompts and its own
 * fresh SvnClientStats. close does nothing.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public class DefaultClientFactory implements ClientFactory {
    private final ClientSettings configuration;
    private final OfflineMode lock;

    public DefaultClientFactory(ClientSettings settings) {
        configuration = settings;
        lock = new OfflineMode(true);
    }

    public DefaultClientFactory() {
        configuration = ClientSettings.create();
        lock = new OfflineMode(true);
    }

    @Override
    public SvnOperations createSession() {
        // The listener-less form passes null as the listener.
        return createSession(null);
    }

    @Override
    public SvnOperations createSession(@Nullable NotifyListener listener) {
        return new SvnOperations(listener, configuration, AuthnPrompts.DEFAULT,
                new SvnClientStats(), lock);
    }

    @Override
    public ClientSettings getConfiguration() {
        return configuration;
    }

    public void close() {}
}
