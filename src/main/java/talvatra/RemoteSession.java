/*
 * Wraps a JavaHL ISVNRemote opened on one URL. It tracks the URL the session was last pointed at
 * and holds an optional cancel token, which ProgressForwarder2 reads on every progress event. The
 * constructor and reparent both check whether the server redirected the session. A static set
 * shared by all instances ensures each redirected URL is logged once per process.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;
import lombok.SneakyThrows;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.ProgressCallback;
import org.apache.subversion.javahl.remote.RemoteFactory;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteSession {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.core");
    /**
     * Shared by every session and never cleared, so it grows by one entry per distinct redirected
     * URL.
     */
    private static final Set redirectedUrls = new HashSet();
    final ISVNRemote remote;
    final ProgressCallback progressCallback;
    @Nullable
    CancelToken cancelToken;
    private String url;

    @SneakyThrows
    public static long getRevisionNumber(@NotNull Revision revision, @NotNull ISVNRemote remote) {
        if (Revision.HEAD.equals(revision)) {
            return remote.getLatestRevision();
        } else if (revision instanceof Revision.Number) {
            return ((Revision.Number)revision).getNumber();
        } else {
            throw new CacheException("Can't determine revision number for '" + revision + "'.");
        }
    }

    @SneakyThrows
    public RemoteSession(@NotNull SvnUrl url, @NotNull RemoteFactory remoteFactory, @Nullable ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        remoteFactory.setProgressCallback(new ProgressForwarder2(this));
        this.url = url.getUrl();
        this.remote = remoteFactory.openRemoteSession(this.url, 4);
        remoteFactory.setProgressCallback((ProgressCallback)null);
        this.logRedirect();
    }

    @NotNull
    public ISVNRemote getRemote() {
        return this.remote;
    }

    @NotNull
    public String getUrl() {
        return this.url;
    }

    public void reparent(SvnUrl url) {
        this.reparent(url.getUrl());
    }

    @SneakyThrows
    public SvnUrl getRepositoryRoot() {
        return SvnUrl.parse(this.remote.getReposRootUrl());
    }

    public void setCancelToken(@Nullable CancelToken cancelToken) {
        this.cancelToken = cancelToken;
    }

    public void clearCancelToken() {
        this.cancelToken = null;
    }

    @SneakyThrows
    private void reparent(String url) {
        // Compares against the server's actual session URL, so reparenting to the current location
        // does nothing and logs nothing.
        if (!this.remote.getSessionUrl().equals(url)) {
            this.url = url;
            this.remote.reparent(url);
            this.logRedirect();
        }

    }

    // Logs each redirected URL only once.
    @SneakyThrows
    private void logRedirect() {
        String realUrl = this.remote.getSessionUrl();
        // Example: a session requested for URL A whose server session URL is B logs "A redirects
        // to B" the first time; later sessions on A stay silent.
        if (!this.url.equals(realUrl) && !redirectedUrls.contains(this.url)) {
            log.info(this.url + " redirects to " + realUrl);
            redirectedUrls.add(this.url);
        }

    }
}
