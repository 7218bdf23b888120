package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the versioned properties of a working-copy path or a URL as {@link SvnProperty} items.
 */
public final class PropertyReader {

    private PropertyReader() {
    }

    /**
     * The properties of the working-copy path at the revision.
     *
     * @throws SubversionException if Subversion fails to read them
     */
    @NotNull
    public static Collection read(@NotNull final RepoPath2 path, @NotNull final Revision revision, @NotNull final SvnSession session) throws SubversionException {
        try {
            return readProperties(path, null, revision, session);
        } catch (final CacheException e) {
            if (e.getCause() instanceof SubversionException) {
                throw (SubversionException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * The properties of the working-copy path at the revision, the path looked up at pegRevision
     * (null: as the operative revision implies).
     */
    @NotNull
    public static List readProperties(@NotNull final RepoPath2 path, @Nullable final Revision pegRevision, @NotNull final Revision revision, @NotNull final SvnSession session) {
        return toProperties(session.createSession().getMergedProperties(path.toFilePath(), revision, pegRevision, false));
    }

    /**
     * The properties of the URL at the revision, which is also its peg revision.
     */
    @NotNull
    public static List readProperties(@NotNull final SvnUrl url, @NotNull final Revision revision, @NotNull final SvnSession session) {
        return toProperties(session.createSession().getProperties(url, revision, revision));
    }

    /**
     * One property of the path, or null if the path does not have it.
     */
    @Nullable
    public static SvnProperty readProperty(@NotNull final Path path, @NotNull final String name, @NotNull final Revision revision, final boolean skipArtificial, @NotNull final SvnSession session) {
        final byte[] value = session.createSession().getProperty(path, name, revision, skipArtificial);
        return value == null ? null : SvnProperty.createFromBytes(name, value);
    }

    @NotNull
    private static List toProperties(@NotNull final Map values) {
        final List result = new ArrayList(values.size());
        for (final Iterator it = values.entrySet().iterator(); it.hasNext();) {
            final Map.Entry entry = (Map.Entry) it.next();
            result.add(SvnProperty.createFromBytes((String) entry.getKey(), (byte[]) entry.getValue()));
        }
        return result;
    }
}
