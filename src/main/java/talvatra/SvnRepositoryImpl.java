/*
 * Implements RepositoryAccess on top of JavaHL's ISVNRemote. Each operation borrows a session for
 * this URL from the pool, sets the CancelToken on it, runs one RemoteCallback and releases the
 * session in a finally block. This means a session is held only for a single call. Null revisions
 * are passed to the remote as -1. Paths are converted between SvnUrl and FileKey relative to the
 * URL returned by getRootUrl, and each conversion makes its own remote call.
 */
package talvatra;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNEditor;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.ISVNReporter;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.RemoteStatus;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SvnRepositoryImpl implements RepositoryAccess {

  static final Logger2 log = LoggerFactory.getLogger("com.miratra.talvatra.jsvninterface.repository.SuSvnRepositoryImpl");

  private final RemoteHolderPool pool;
  private final SvnUrl url;

  /**
   * May be null; it is set on every session acquired, replacing any token the pooled holder had.
   */
  @Nullable
  private final CancelToken authProvider;

  public SvnRepositoryImpl(RemoteHolderPool pool, SvnUrl url, @Nullable CancelToken authProvider) {
    this.pool = pool;
    this.url = url;
    this.authProvider = authProvider;
  }

  @Override
  public String getUuid() {
    // Makes a fresh remote call on every invocation; nothing is cached.
    return (String) runWithRemote(remote -> remote.getReposUUID());
  }

  @Override
  public SvnUrl getUrl() {
    // Returns the repository root URL reported by the server, parsed and normalised. A parse
    // failure surfaces as CacheException2.
    return parseUrl((String) runWithRemote(remote -> remote.getReposRootUrl()));
  }

  @Override
  public SvnUrl getRootUrl() {
    // Returns the session URL reported by the remote. toRelativePath relativises paths against
    // this URL.
    return parseUrl((String) runWithRemote(remote -> remote.getSessionUrl()));
  }

  @Override
  public SvnUrl getSessionUrl() {
    // Reads the URL from the pooled holder itself rather than from the remote. It uses the same
    // acquire/unwrap/release pattern as runWithRemote.
    RemoteSession session = null;
    try {
      session = acquirePooledHolder();
      return parseUrl(session.getUrl());
    } catch (SvnWrapperException e) {
      throw e.unwrap();
    } finally {
      if (session != null)
        releaseHolder(session);
    }
  }

  @Override
  public long getLatestRevision() {
    return ((Long) runWithRemote(remote -> Long.valueOf(remote.getLatestRevision()))).longValue();
  }

  @Override
  public long getRevisionByDate(final @NotNull Date date) {
    // throwNullArgument(1) falls to the default case, so the message names argument "0".
    if (date == null) {
      throwNullArgument(1);
    }
    return ((Long) runWithRemote(remote -> Long.valueOf(remote.getRevisionByDate(date)))).longValue();
  }

  @Override
  public void setRevisionProperty(final long revision, final String name, final byte[] oldValue, final byte[] value) {
    runWithRemote(remote -> {
      byte[] myOldValue = oldValue;
      // When the server lacks atomic revprop support, no expected old value is sent along with the
      // change.
      if (!remote.hasCapability(ISVNRemote.Capability.atomic_revprops)) {
        myOldValue = null;
      }
      remote.changeRevisionProperty(revision, name, myOldValue, value);
      return null;
    });
  }

  @Override
  public void commit(final CommitEditorDriver driver, final Map revprops, final CommitCallback callback, final Set changelists, final boolean keepLocks) {
    runWithRemote(remote -> {
      // The editor is disposed in finally whether the driver succeeds or throws. Errors are logged
      // and rethrown unchanged.
      ISVNEditor editor = remote.getCommitEditor(revprops, callback, changelists, keepLocks);
      try {
        driver.driveCommitEditor(editor);
      } catch (ClientException e) {
        log.error("Error from commit, logging and re-throwing", e);
        throw e;
      } catch (RuntimeException e) {
        log.error("Error from commit, logging and re-throwing", e);
        throw e;
      } finally {
        editor.dispose();
      }
      return null;
    });
  }

  @Override
  @SneakyThrows
  public long getFile(@Nullable Long revision, @NotNull SvnUrl url, OutputStream out, Map properties) {
    if (url == null) {
      throwNullArgument(3);
    }
    FileKey path = toRelativePath(url);
    return getFile(revision, path, out, properties);
  }

  @Override
  public long getFile(Long revision, @NotNull FileKey path, OutputStream out, Map properties) throws ClientException {
    if (path == null) {
      throwNullArgument(4);
    }
    final Long finalRevision = revision;
    final FileKey finalPath = path;
    final OutputStream finalOut = out;
    final Map finalProps = properties;
    // A null revision is sent as -1, and the remote's long result is returned.
    return ((Long) runWithRemote(remote -> Long.valueOf(remote.getFile(finalRevision != null ? finalRevision.longValue() : -1, finalPath.getRelativePath(), finalOut, finalProps)))).longValue();
  }

  @Override
  public long getDirectory(Long revision, @NotNull FileKey path, int depth, Map properties, Map childProps) {
    if (path == null) {
      throwNullArgument(6);
    }
    final Long finalRevision = revision;
    final FileKey finalPath = path;
    final int finalDepth = depth;
    final Map finalProps = properties;
    final Map finalChildProps = childProps;
    return ((Long) runWithRemote(remote -> {
      int myFinalDepth = finalDepth;
      // When no properties map is requested and depth is 0, depth is raised to 1. For example,
      // depth 0 with null properties becomes 1, while depth 0 with a map stays 0.
      if (finalProps == null && finalDepth == 0) {
        myFinalDepth = 1;
      }
      return Long.valueOf(remote.getDirectory(toRevision(finalRevision), finalPath.getRelativePath(), myFinalDepth, finalProps, finalChildProps));
    })).longValue();
  }

  @Override
  public Map getMergeInfo(final Iterable paths, final long revision, final Mergeinfo.Inheritance inheritance, final boolean includeDescendants) {
    // Paths are converted before any session is taken, and a null Iterable gives a null list.
    // Every element must be a FileKey.
    final List pathStrings = toPathStrings(paths);
    Map rawInfo = (Map) runWithRemote(remote -> {
      return remote.getMergeinfo(pathStrings, revision, inheritance, includeDescendants);
    });
    // A null result from the remote is returned as null, not as an empty map.
    if (rawInfo == null) {
      return null;
    }
    Map mergeInfoTable = new HashMap();
    for (Iterator it = rawInfo.keySet().iterator(); it.hasNext(); ) {
      String path = (String) it.next();
      Mergeinfo info = (Mergeinfo) rawInfo.get(path);

      // Keys become FileKey objects. If two raw keys map to the same FileKey, the later one wins.
      mergeInfoTable.put(FileKey.fromString(path), info);
    }
    return mergeInfoTable;
  }

  @Override
  public void reportStatus(@NotNull ReporterDriver driver, @Nullable String targetPath, @Nullable Long revision, Depth3 depth, RemoteStatus status) {
    if (driver == null) {
      throwNullArgument(8);
    }
    runWithRemote(remote -> {
      // The reporter is disposed in finally even if the driver throws, and a null revision is sent
      // as -1.
      ISVNReporter reporter = remote.status(targetPath, toRevision(revision), DepthConverter.toDepth(depth), status);
      try {
        driver.driveReporter(reporter);
      } finally {
        reporter.dispose();
      }
      return null;
    });
  }

  @Override
  public void getLog(@Nullable Iterable paths, @Nullable Long startRevision, @Nullable Long endRevision, Integer limit, boolean stopOnCopy, boolean discoverChangedPaths,
      boolean includeMergedRevisions, @Nullable Iterable revProps, @NotNull LogMessageCallback callback) throws ClientException {
    if (callback == null) {
      throwNullArgument(9);
    }
    // Converts each SvnUrl to a FileKey relative to the session URL, which costs one remote call
    // per path. A null Iterable stays null. Because the result is a List, the call resolves to the
    // Collection overload.
    getLog(toRelativePaths(paths), startRevision, endRevision, limit, stopOnCopy, discoverChangedPaths, includeMergedRevisions, revProps, callback);
  }

  @Override
  public void getLog(@Nullable Collection paths, @Nullable Long startRevision, @Nullable Long endRevision, Integer limit, boolean stopOnCopy, boolean discoverChangedPaths,
      boolean includeMergedRevisions, @Nullable Iterable revProps, @NotNull LogMessageCallback callback) throws ClientException {
    if (callback == null) {
      throwNullArgument(10);
    }
    // A null limit means no limit and is passed to the remote as 0. Otherwise the limit must be at
    // least 1, so a limit of 0 fails this check.
    Preconditions.checkArgument((limit == null) || (limit.intValue() >= 1));
    runWithRemote(remote -> {
      long start = toRevision(startRevision);
      // A null start revision becomes -1, which is then replaced by the latest revision read on
      // the same session. A null end revision stays -1.
      if (start == -1L) {
        start = remote.getLatestRevision();
      }
      try {
        // Paths are sorted with NameComparator before conversion. Messages reach the caller
        // through a LogMessageForwarder, which rejects group-end markers that carry revprops and
        // counts nesting depth.
        remote.getLog(toPathStrings(Lists.sorted(paths, NameComparator.INSTANCE)), start, toRevision(endRevision), limit != null ? limit.intValue() : 0, stopOnCopy, discoverChangedPaths, includeMergedRevisions, revProps,
            new LogMessageForwarder(this, callback));
      } catch (ClientException e) {
        // Exceptions that CacheException.isIgnorable accepts are swallowed, so getLog then returns
        // normally.
        if (!CacheException.isIgnorable(e))
          throw e;
      }
      return null;
    });
  }

  @Override
  public NodeInfo getInfo(@NotNull SvnUrl url, @Nullable Long revision) {
    if (url == null) {
      throwNullArgument(11);
    }
    return getInfo(toRelativePath(url), revision);
  }

  @Override
  public NodeInfo getInfo(@NotNull FileKey path, @Nullable Long revision) {
    if (path == null) {
      throwNullArgument(13);
    }
    // Only the node kind from checkPath is queried, then converted by MessageUtil; a null revision
    // is sent as -1.
    return MessageUtil.toNodeKind((NodeKind) runWithRemote(remote -> remote.checkPath(path.getRelativePath(), SvnRepositoryImpl.toRevision(revision))));
  }

  @Nullable
  @Override
  public DirEntry getDirEntry(@NotNull SvnUrl url, @Nullable Long revision) throws ClientException {
    if (url == null) {
      throwNullArgument(14);
    }
    return getDirEntry(toRelativePath(url), revision);
  }

  @Nullable
  @Override
  public DirEntry getDirEntry(@NotNull FileKey path, @Nullable Long revision) {
    if (path == null) {
      throwNullArgument(15);
    }
    final FileKey finalPath = path;
    return (DirEntry) runWithRemote(remote -> {
      // The remote's stat result is returned as is, which is why the method is @Nullable.
      return remote.stat(finalPath.getRelativePath(), toRevision(revision));
    });
  }

  @Override
  public Map getLocationsAtRevisions(SvnUrl url, long pegRevision, Iterable revisions) {
    final FileKey path = toRelativePath(url);
    // The remote returns a path string for each revision. Each string is then appended to the URL
    // from getUrl, which is the repository root.
    Map locationsForRevisions = (Map) runWithRemote(remote -> {
      return remote.getLocations(path.getRelativePath(), pegRevision, revisions);
    });
    Map locations = new HashMap();

    // getUrl makes its own remote call on a second session, so it is called once here, outside the
    // loop.
    SvnUrl remoteUrl = getUrl();
    for (Iterator it = locationsForRevisions.keySet().iterator(); it.hasNext(); ) {
      Long rev = (Long) it.next();
      locations.put(rev, parsePath((String) locationsForRevisions.get(rev), remoteUrl));
    }
    return locations;
  }

  @Override
  public List getLocations(SvnUrl url, long pegRevision, long startRevision, long endRevision) {
    final FileKey path = toRelativePath(url);
    return (List) runWithRemote(remote -> {
      // Returns the remote's location segments unchanged; unlike getLocationsAtRevisions, no paths
      // are converted to URLs.
      return remote.getLocationSegments(path.getRelativePath(), pegRevision, startRevision, endRevision);
    });
  }

  @Override
  public List getHistory(@NotNull SvnUrl url, long startRevision, long endRevision, boolean includeMergedRevisions) {
    if (url == null) {
      throwNullArgument(16);
    }
    final FileKey path = toRelativePath(url);
    return (List) runWithRemote(remote -> {
      return remote.getFileRevisions(path.getRelativePath(), startRevision, endRevision, includeMergedRevisions);
    });
  }

  @Override
  public Map getLocks(FileKey path, Depth3 depth) {
    return (Map) runWithRemote(remote -> {
      SvnUrl rootUrl = parseUrl(remote.getReposRootUrl());
      SvnUrl sessionUrl = parseUrl(remote.getSessionUrl());
      // The session's path below the repository root is needed to relativise each lock path. If it
      // cannot be computed, a CacheException is thrown before locks are fetched.
      FileKey pathInUrl = sessionUrl.getRelativePathTo(rootUrl);
      if (pathInUrl == null) {
        throw new CacheException("Couldn't determine relative path between " + rootUrl + " and " + sessionUrl + ".");
      }
      Map locks = remote.getLocks(path.getRelativePath(), DepthConverter.toDepth(depth));
      Map localLocks = new LinkedHashMap();
      for (Iterator it = locks.keySet().iterator(); it.hasNext();) {
        String lockPath = (String) it.next();

        // LinkedHashMap keeps the server's order of locks. If two lock paths relativise to the
        // same FileKey, the later entry replaces the earlier one.
        FileKey relativeLockPath = FileKey.fromString(lockPath).relativize(pathInUrl);
        Lock lock = (Lock) locks.get(lockPath);
        localLocks.put(relativeLockPath, lock);
      }
      return localLocks;
    });
  }

  @Override
  public boolean hasCapability(@NotNull final ISVNRemote.Capability capability) {
    if (capability == null) {
      throwNullArgument(18);
    }
    // Queries the server on every call; the answer is not cached.
    return ((Boolean) runWithRemote(remote -> Boolean.valueOf(remote.hasCapability(capability)))).booleanValue();
  }

  /**
   * Any CacheException from parsing is rethrown as CacheException2 with the offending text in the
   * message.
   */
  private SvnUrl parseUrl(String urlStr) {
    try {
      return SvnUrl.parseNormalized(urlStr);
    } catch (CacheException e) {
      throw new CacheException2("Cannot parse URL: " + urlStr, e);
    }
  }

  private SvnUrl parsePath(String path, SvnUrl repositoryUrl) {
    try {
      return repositoryUrl.appendPath(FileKey.fromString(path));
    } catch (CacheException e) {
      throw new CacheException2("Cannot parse path: " + path, e);
    }
  }

  /**
   * Resolves against getRootUrl, which is the session URL, at the cost of one remote call each
   * time. A URL outside that location throws CacheException.
   */
  private FileKey toRelativePath(SvnUrl url) {
    SvnUrl repositoryUrl = getRootUrl();
    FileKey result = url.getRelativePathTo(repositoryUrl);
    if (result == null) {
      throw new CacheException(String.format("The location %s is not under repository root %s", new Object[] { url.getUrl(), repositoryUrl.getUrl() }));
    }
    return result;
  }

  private List toRelativePaths(Iterable paths) {
    if (paths == null) {
      return null;
    }
    List out = new ArrayList();
    for (Iterator it = paths.iterator(); it.hasNext(); ) {
      SvnUrl url = (SvnUrl) it.next();
      out.add(toRelativePath(url));
    }
    return out;
  }

  @SneakyThrows
  @Nullable
  private Object runWithRemote(@NotNull RemoteCallback callback) {
    if (callback == null) {
      throwNullArgument(19);
    }
    RemoteSession session = null;
    try {
      session = acquirePooledHolder();
      return callback.run(session.getRemote());
    } catch (SvnWrapperException e) {
      throw e.unwrap();
    } finally {
      if (session != null)
        releaseHolder(session);
    }
  }

  private RemoteSession acquirePooledHolder() {
    if (log.isDebugEnabled()) {
      log.debug("Allocating ISVNRemote holder from pool for " + url.getUrl());
    }
    RemoteSession remoteHolder = pool.acquire(url);
    // Setting the token on every acquisition, even to null, stops a reused holder from keeping an
    // earlier caller's token.
    remoteHolder.setCancelToken(authProvider);
    return remoteHolder;
  }

  private void releaseHolder(RemoteSession holder) {
    pool.release(holder);
  }

  private static long toRevision(final Long revision) {
    // For example, toRevision(null) returns -1 and toRevision(42L) returns 42.
    return revision != null ? revision.longValue() : -1L;
  }

  /**
   * A null Iterable returns null rather than an empty list. Each element must be a FileKey.
   */
  private static List toPathStrings(@Nullable Iterable paths) {
    if (paths == null) {
      return null;
    }
    List out = new ArrayList();
    for (Iterator it = paths.iterator(); it.hasNext(); ) {
      FileKey path = (FileKey) it.next();
      out.add(path.getRelativePath());
    }
    return out;
  }

  // Synthetic methods

  private static void throwNullArgument(int i) {
    // Maps a caller's index to the argument name in the message. Indexes 2 to 7 and 17 give "1", 9
    // and 10 give "8", and all others give "0". For example, getDirectory passes 6, giving "1",
    // and getLog passes 9, giving "8".
    Object[] args = new Object[1];

    switch (i) {
      default:
        args[0] = "0";
        break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 17:
        args[0] = "1";
        break;
      case 9:
      case 10:
        args[0] = "8";
        break;
    }
    String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(msg);
  }
}
