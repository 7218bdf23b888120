package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Subversion environment of one kind of operation: client settings, the defaults, the way
 * credentials are asked for and the offline mode; each session it opens is one connection with
 * prompts of its own.
 */
public final class SvnOperationContext implements SvnContext {
    @NotNull
    private final ClientSettings settings;
    @NotNull
    private final CredentialsProvider credentials;
    @Nullable
    private final DefaultSettings defaults;
    @NotNull
    private final OfflineMode offlineMode;

    private SvnOperationContext(@NotNull final ClientSettings settings, @NotNull final CredentialsProvider credentials,
                                @Nullable final DefaultSettings defaults, @NotNull final OfflineMode offlineMode) {
        this.settings = settings;
        this.credentials = credentials;
        this.defaults = defaults;
        this.offlineMode = offlineMode;
    }

    @NotNull
    public static SvnOperationContext create(@NotNull final ClientSettings settings, @NotNull final CredentialsProvider credentials,
                                             @Nullable final DefaultSettings defaults, @NotNull final OfflineMode offlineMode) {
        return new SvnOperationContext(settings, credentials, defaults, offlineMode);
    }

    /**
     * A session over a new connection; its credential prompts stop once the user cancels one.
     */
    @NotNull
    @Override
    public SvnSession openSession() {
        final AuthnPrompts prompts = credentials.createPrompts(new AuthnSettings(), null);
        return new SvnSession(defaults, settings, prompts, offlineMode);
    }
}
