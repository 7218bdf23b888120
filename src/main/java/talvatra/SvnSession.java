/*
 * Bundles one ClientSettings, prompt notifier, offline options and client-statistics object, and
 * passes them into every SvnOperations it builds. The constructor creates one pooled SvnOperations
 * without a listener, which every repository from openRepository shares. Each createSession call
 * builds fresh operations. dispose may run only once; it shuts down the pool and logs the
 * statistics summary. withSettings returns a new session with its own pool and statistics instead
 * of changing this one.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnSession implements ClientFactory, SettingsProvider, RepositoryFactory {
    @Nullable
    private final AuthnPrompts notifier;
    private final DefaultSettings authProvider;
    private final RemoteHolderPool operations;
    private final ClientSettings settings;
    private final OfflineMode options;
    private final SvnClientStats lockManager;
    private boolean disposed;

    public static SvnSession createDefault() {
        // The default session starts offline, with default auth settings and prompts and fresh
        // client settings.
        OfflineMode offlineMode = new OfflineMode(true);
        offlineMode.setOffline(true);
        return new SvnSession(DefaultSettings.DEFAULT, ClientSettings.create(), AuthnPrompts.DEFAULT, offlineMode);
    }

    public SvnSession(@Nullable DefaultSettings authProvider, @NotNull ClientSettings settings, @Nullable AuthnPrompts notifier, @NotNull OfflineMode options) {
        this.notifier = notifier;
        this.authProvider = authProvider;
        this.settings = settings;
        this.options = options;
        this.lockManager = new SvnClientStats();
        // Must come after lockManager is assigned, since createSession passes this.lockManager
        // into the pooled operations.
        this.operations = new RemoteHolderPool(this.createSession());
    }

    public ClientSettings getConfiguration() {
        return this.settings;
    }

    public SvnOperations createSession() {
        return this.createSession(null);
    }

    /**
     * Operations that report to the operation the context starts.
     */
    public SvnOperations withOptions(@NotNull ActionContext context) {
        // The operation is started with no error handler and no cancel token; the listener it
        // returns receives the notifications.
        return createSession(context.startOperation(ErrorHandler.NONE, CancelToken.NONE));
    }

    public SvnOperations createSession(@Nullable NotifyListener listener) {
        return new SvnOperations(listener, this.settings, this.notifier, this.lockManager, this.options);
    }

    public RepositoryAccess openRepository(@NotNull SvnUrl url) {
        return new SvnRepositoryImpl(this.operations, url, null);
    }

    public RepositoryAccess openRepository(@NotNull SvnUrl url, @Nullable CancelToken credentialsProvider) {
        return new SvnRepositoryImpl(this.operations, url, credentialsProvider);
    }

    public void dispose() {
        // A second call fails this check, so the pool is never shut down twice.
        Preconditions.check(!this.disposed);
        this.disposed = true;
        this.operations.shutdown();
        this.lockManager.logSummary();
    }

    public SvnSession withSettings(@NotNull ClientSettings settings) {
        return new SvnSession(this.authProvider, settings, this.notifier, this.options);
    }

    public Map getProperties(Path file) {
        // Property values arrive as byte arrays and are returned as UTF-8 decoded strings keyed by
        // property name.
        Map dirProps = (new PropertyPlanner(this.settings)).computeProperties(file);
        Map result = new HashMap();
        if (!dirProps.isEmpty()) {
            result.putAll(encodeValues(dirProps));
        }

        return result;
    }

    /**
     * A null map yields an empty map; every value is cast to byte[], so a value of any other type
     * throws ClassCastException.
     */
    private static Map encodeValues(Map values) {
        if (values == null) {
            return new HashMap();
        } else {
            Map result = new HashMap();

            String key;
            for (Iterator iterator = values.keySet().iterator(); iterator.hasNext(); result.put(key, SvnProperties.toUtf8String((byte[]) values.get(key)))) {
                key = (String) iterator.next();
            }

            return result;
        }
    }

}
