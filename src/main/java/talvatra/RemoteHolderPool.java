package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Pool of open repository sessions. A released session is reused for the next request into the
 * same repository, so each request saves the connect and authentication round trips.
 */
final class RemoteHolderPool {

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.core");

    @NotNull
    private final SvnOperations operations;
    /**
     * Idle sessions, each with the root URL of its repository.
     */
    private final List<IdleSession> idle = new ArrayList<>();
    private boolean shutdown;

    RemoteHolderPool(@NotNull SvnOperations operations) {
        this.operations = operations;
    }

    /**
     * Returns an idle session of the URL's repository, moved to the URL, or else a new session.
     */
    @NotNull
    public RemoteSession acquire(@NotNull SvnUrl url) {
        final String urlString = url.getUrl();
        RemoteSession reusable = null;
        synchronized (this) {
            for (final Iterator<IdleSession> iterator = idle.iterator(); iterator.hasNext(); ) {
                final IdleSession candidate = iterator.next();
                if (urlString.equals(candidate.rootUrl) || urlString.startsWith(candidate.rootUrl + "/")) {
                    iterator.remove();
                    reusable = candidate.session;
                    break;
                }
            }
        }
        if (reusable != null) {
            try {
                reusable.reparent(url);
                return reusable;
            }
            catch (Exception ex) {
                // The connection may have dropped while idle; a new session replaces it.
                log.debug("Closing idle session for " + reusable.getUrl() + ": " + ex.getMessage());
                reusable.getRemote().dispose();
            }
        }
        return operations.openSession(url);
    }

    /**
     * Takes a session back for reuse; after {@link #shutdown()} it is closed instead.
     */
    public void release(@NotNull RemoteSession session) {
        session.clearCancelToken();
        final String rootUrl;
        try {
            rootUrl = session.getRemote().getReposRootUrl();
        }
        catch (Exception ex) {
            // A session that cannot tell its repository is broken and is not reused.
            log.debug("Closing unusable session for " + session.getUrl() + ": " + ex.getMessage());
            session.getRemote().dispose();
            return;
        }
        synchronized (this) {
            if (!shutdown) {
                idle.add(new IdleSession(rootUrl, session));
                return;
            }
        }
        session.getRemote().dispose();
    }

    /**
     * Closes all idle sessions; sessions still in use are closed when they are released.
     */
    public void shutdown() {
        final List<IdleSession> sessions;
        synchronized (this) {
            shutdown = true;
            sessions = new ArrayList<>(idle);
            idle.clear();
        }
        for (final IdleSession session : sessions) {
            session.session.getRemote().dispose();
        }
    }

    private record IdleSession(@NotNull String rootUrl, @NotNull RemoteSession session) {
    }
}
