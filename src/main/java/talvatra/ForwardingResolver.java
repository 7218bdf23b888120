package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens repositories through a session, refusing with a {@link CancelledException} once the
 * cancel token reports that the work was cancelled.
 */
public final class ForwardingResolver implements RepositoryFactory {

    @NotNull
    private final SvnSession session;
    @NotNull
    private final CancelToken cancelToken;

    public ForwardingResolver(@NotNull final SvnSession session) {
        this(session, CancelToken.NONE);
    }

    public ForwardingResolver(@NotNull final SvnSession session, @NotNull final CancelToken cancelToken) {
        this.session = session;
        this.cancelToken = cancelToken;
    }

    @Override
    public RepositoryAccess openRepository(@NotNull final SvnUrl url) {
        CancelledException.throwIfCancelled(cancelToken);
        return session.openRepository(url);
    }

    @Override
    public RepositoryAccess openRepository(@NotNull final SvnUrl url, @Nullable final CancelToken authProvider) {
        CancelledException.throwIfCancelled(cancelToken);
        return session.openRepository(url, authProvider);
    }
}
