/*
 * Declares the repository operations the program needs, addressed either by an absolute SvnUrl or
 * by a FileKey. Several operations take an optional revision. Bulk results are returned through
 * caller-supplied streams, maps or callbacks rather than return values.
 */
package talvatra;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.RemoteStatus;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RepositoryAccess {
    @NotNull
    String getUuid();

    @NotNull
    SvnUrl getUrl();

    SvnUrl getRootUrl();

    SvnUrl getSessionUrl();

    long getLatestRevision();

    long getRevisionByDate(@NotNull Date date);

    /**
     * Takes both the expected old value and the new value of the revision property as raw bytes.
     */
    void setRevisionProperty(long revision, String name, byte[] oldValue, byte[] newValue);

    /**
     * The driver is called with the commit editor and issues the edits. Revision properties, the
     * commit callback and lock tokens travel with the commit.
     */
    void commit(CommitEditorDriver driver, Map revisionProperties, CommitCallback callback, Set lockTokens, boolean keepLocks);

    /**
     * File contents are written into the given stream and properties into the given map. The long
     * result is separate from that data.
     */
    long getFile(@Nullable Long revision, @NotNull SvnUrl url, OutputStream contents, Map properties);

    long getFile(@Nullable Long revision, @NotNull FileKey path, OutputStream contents, Map properties) throws ClientException;

    /**
     * The dirent and property maps are nullable, so a caller may request only what it needs.
     * direntFields is an int selector passed through as is.
     */
    long getDirectory(@Nullable Long revision, @NotNull FileKey path, int direntFields, @Nullable Map dirents, @Nullable Map properties);

    Map getMergeInfo(Iterable paths, long revision, Mergeinfo.Inheritance inherit, boolean includeDescendants);

    void reportStatus(@NotNull ReporterDriver driver, @Nullable String statusTarget, @Nullable Long revision, Depth3 depth, RemoteStatus receiver);

    void getLog(@Nullable Iterable paths, @Nullable Long startRevision, @Nullable Long endRevision, Integer limit, boolean strictNodeHistory, boolean discoverPath, boolean includeMergedRevisions, @Nullable Iterable revisionProperties, @NotNull LogMessageCallback callback) throws ClientException;

    /**
     * A paths argument that is a Collection, or a null literal, binds to this overload, because
     * Collection is more specific than Iterable under Java overload resolution.
     */
    void getLog(@Nullable Collection paths, @Nullable Long startRevision, @Nullable Long endRevision, Integer limit, boolean strictNodeHistory, boolean discoverPath, boolean includeMergedRevisions, @Nullable Iterable revisionProperties, @NotNull LogMessageCallback callback) throws ClientException;

    NodeInfo getInfo(@NotNull SvnUrl url, @Nullable Long revision);

    NodeInfo getInfo(@NotNull FileKey path, @Nullable Long revision);

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    DirEntry getDirEntry(@NotNull SvnUrl url, @Nullable Long revision) throws ClientException;

    @Nullable
    DirEntry getDirEntry(@NotNull FileKey path, @Nullable Long revision);

    /**
     * Takes a peg revision and a set of revisions. The url and pegRevision together identify the
     * node being looked up.
     */
    Map getLocationsAtRevisions(SvnUrl url, long pegRevision, Iterable revisions);

    List getLocations(SvnUrl url, long pegRevision, long startRevision, long endRevision);

    List getHistory(@NotNull SvnUrl url, long startRevision, long endRevision, boolean strictNodeHistory);

    /**
     * Unlike most lookups here, the path may be null, and the depth is required.
     */
    Map getLocks(@Nullable FileKey path, @NotNull Depth3 depth) throws ClientException;

    boolean hasCapability(@NotNull ISVNRemote.Capability capability);
}
