/*
 * Pairs an SvnUrl with an optional non-negative revision, where null stands for HEAD, as an
 * immutable value built only through static factories.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PegRevision {
    public static PegRevision ofRevisionNumber(@Nullable SvnUrl url, long rev) {
        // The sentinel -1 becomes null, i.e. HEAD; any other negative number fails the constructor
        // check.
        return ofNullable(url, rev != -1L ? rev : null);
    }

    @NotNull
    public static PegRevision ofPair(@NotNull PathRevision path) {
        return of(path.getPath(), path.getRevision());
    }

    @Nullable
    public static PegRevision ofNullable(@Nullable SvnUrl url, @Nullable Long rev) {
        // A null URL gives a null result instead of failing.
        return url != null ? of(url, rev) : null;
    }

    @NotNull
    public static PegRevision of(@NotNull SvnUrl url, @Nullable Long revision) {
        return new PegRevision(url, revision);
    }

    private final SvnUrl url;
    private final Long revision;

    private PegRevision(@NotNull SvnUrl url, @Nullable Long revision) {
        // Rejects negative revisions such as -2; null passes and means HEAD.
        Preconditions.check(revision == null || revision >= 0L);
        this.url = url;
        this.revision = revision;
    }

    public String toString() {
        // Renders as the URL followed by "@42" for revision 42, or "@HEAD" when no revision is
        // set.
        return this.url.toString() + "@" + (this.revision != null ? String.valueOf(this.revision) : "HEAD");
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PegRevision)) {
            return false;
        } else {
            PegRevision other = (PegRevision) obj;
            return Objects.equals(this.url, other.url) && Objects.equals(this.revision, other.revision);
        }
    }

    public int hashCode() {
        // Hashes the URL only, so the same URL at different revisions collides, which is
        // consistent with equals.
        return this.url.hashCode();
    }

    public SvnUrl getUrl() {
        return this.url;
    }

    public Long getRevision() {
        return this.revision;
    }
}
