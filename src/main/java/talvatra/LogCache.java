/*
 * Manages one on-disk log cache directory for a Subversion repository location: open and create
 * validate or initialise its control file, and the queries read from the control file, the URL
 * entry store and the revision store. Each public operation except toString, getPath and
 * getPendingRevisionGap starts with checkNotRemoved, which counts it in operationCounter, and
 * releases that count in a finally block, so destroy can wait until no operation is in flight
 * before deleting files. update and rebuild are also serialised through updateCounter, and both
 * end in updateFrom, which pulls revisions from the repository through a CacheWriter. logRevisions
 * resolves revisions, brings the cache up to date when needed and hands the range to the revision
 * store for reading.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

public final class LogCache {
  /**
   * Static, so one monitor guards pendingRevisionGap for every cache instance together.
   */
  private static final Object sharedLock = new Object();
  /**
   * Size of the revision gap up to which updateFrom has the merge-info loader query merge info
   * itself, instead of requesting it inside the log call.
   */
  private static final int mergeInfoQueryThreshold;

  static {
    // Defaults to 100, and keeps 100 when the preference value is not a parseable integer, e.g.
    // "abc".
    int n = 100;
    try {
      n = Integer.parseInt(Preferences.getString("logcache.mergeInfoQueryThreshold", String.valueOf(n)));
    }
    catch (NumberFormatException ignore) {
    }
    mergeInfoQueryThreshold = n;
  }

  private final LogCacheContext logger;
  /**
   * Held from construction until releaseLock, which destroy calls before deleting the directory.
   */
  private final CacheFileLock lockFile;

  private final LogCacheStore revisionStore;
  private final CacheControlFile control;
  private final EntryStore urlStore;
  private final Logger2 cacheLog;
  /**
   * Counts operations in flight: checkNotRemoved increments it, and each caller's finally block
   * decrements it, nested calls included.
   */
  private final OperationCounter operationCounter;
  /**
   * Lets at most one update or rebuild run at a time, through beginOperation and endOperation.
   */
  private final OperationCounter updateCounter;

  /**
   * Supplied by the caller and shared with operationCounter; guards removed, so checkNotRemoved
   * and destroy exclude each other.
   */
  private final Object stateLock;

  /**
   * Gap of the running updateFrom pass, null when no pass runs; read and written under sharedLock.
   */
  private Long pendingRevisionGap;
  private boolean removed;

  @Nullable
  public static LogCache open(Path path, Object stateLock) {
    try {
      CacheControlFile control = new CacheControlFile(path);
      // A control file that is missing, lacks the cache path, version or UUID, or has a version
      // other than "7" causes the whole directory to be deleted and null to be returned, so
      // callers must handle null.
      if (isCacheIncomplete(control)) {
        final LogCacheContext tempLogger = new LogCacheContext(path);
        final Logger2 tempCacheLog = tempLogger.createLogger(null);
        tempCacheLog.warn("Cached information is either obsolete or defect, going to destroy "
          + PathNames.toDisplayString(path) + " now.");
        deleteCache(control);
        return null;
      }
      else {
        return new LogCache(control, stateLock);
      }
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
  }

  public static LogCache create(Path path, SvnUrl url, RepositoryFactory repositoryFactory, boolean trackImport,
                                Object stateLock) {
    try {
      CacheControlFile control = new CacheControlFile(path);
      // An existing directory with a complete control file is reused; when open returns null, the
      // invalid cache was already deleted, and a fresh one is set up in the same place.
      if (Files.isDirectory(path)) {
        if (control.exists()) {
          final LogCache logCache = open(path, stateLock);
          if (logCache != null) {
            return logCache;
          }
        }
      }

      if (!(Files.exists(path)) && !PathNames.createDirectories(path)) {
        throw new IOException("Could not create '" + path + "'.");
      }

      // The repository opened at the given URL supplies the root URL and UUID for the new control
      // file.
      RepositoryAccess access = repositoryFactory.openRepository(url);
      SvnUrl rootUrl = access.getUrl();

      // Version "7" is the only one that isCacheIncomplete and the constructor accept.
      control.setVersion("7");
      control.setLastUpdateRevision(0);
      control.setUuid(access.getUuid());
      // The cache path is the URL's path taken relative to the repository root path.
      control.setCachePath(RepoPaths.relativeTo(rootUrl.getSvnPath().getPath(), url.getSvnPath().getPath()));
      control.setMergeInfoCached(trackImport);
      final EntryStore urlStore = new EntryStore(path.resolve("urls"));
      urlStore.addEntry(url);
      // Reopening runs the same validation; the control file was just written complete, so a null
      // result is treated as a broken precondition.
      final LogCache cache = open(path, stateLock);
      Preconditions.checkNotNull(cache);
      return cache;
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
  }

  private LogCache(CacheControlFile control, Object stateLock) throws IOException {
    this.stateLock = stateLock;

    // Callers reach the constructor only through open after isCacheIncomplete passed; these checks
    // restate that contract.
    Preconditions.check(control.exists());
    Preconditions.checkArgument(control.getVersion().equals("7"), control.getVersion());
    Preconditions.checkNotNull(control.getCachePath());

    final Path cacheDirectory = control.getDirectory();
    logger = new LogCacheContext(cacheDirectory);
    lockFile = CacheFileLock.acquire(cacheDirectory.resolve("lock"), logger);

    // Initialize ivars
    this.control = control;
    urlStore = new EntryStore(cacheDirectory.resolve("urls"));
    revisionStore = new LogCacheStore(cacheDirectory, logger);
    cacheLog = logger.createLogger(null);
    // operationCounter shares the caller's stateLock with checkNotRemoved and destroy, while
    // updateCounter stands alone.
    operationCounter = new OperationCounter(0, stateLock);
    updateCounter = new OperationCounter(0);
  }

  /**
   * Both toString and getPath give only the cache directory's name, not its full path.
   */
  public @Override String toString() {
    return PathNames.getName(control.getDirectory());
  }

  public String getPath() {
    return PathNames.getName(control.getDirectory());
  }

  /**
   * Returns the cache path stored in the control file, which is relative to the repository root,
   * not a full URL.
   */
  @Nullable
  public String getRootUrl() {
    checkNotRemoved();
    try {
      return control.getCachePath();
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * rebuild writes this flag: false after a hard reset (fromRevision <= 0), true after a partial
   * rebuild.
   */
  public boolean isCompleted() {
    checkNotRemoved();
    try {
      return control.hasBeenIndexed();
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  public List getUrlEntries() {
    checkNotRemoved();
    try {
      return urlStore.getEntries();
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Reports only whether the revision store holds any revisions; it does not compare against the
   * repository.
   */
  public boolean isUpToDate() {
    checkNotRemoved();
    try {
      return revisionStore.hasRevisions();
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Resets the merge-info flag when it is set and returns the flag as read back afterwards;
   * checkConsistency requires that result to be false.
   */
  public boolean clearMergeInfoFlag() {
    checkNotRemoved();
    try {
      if (control.migrateMergeInfoCapable()) {
        cacheLog.info("Cache " + getPath() + " contains mergeinfo; resetting flag.");
        control.setMergeInfoCached(false);
      }
      return control.migrateMergeInfoCapable();
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Whether the cache holds the merge information of its revisions.
   */
  public boolean hasMergeInfo() {
    checkNotRemoved();
    try {
      return control.migrateMergeInfoCapable();
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Reads under sharedLock without checkNotRemoved, so it works on a removed cache and adds
   * nothing to operationCounter.
   */
  public Long getPendingRevisionGap() {
    synchronized (sharedLock) {
      return pendingRevisionGap;
    }
  }

  public long getLatestRevision() {
    checkNotRemoved();
    try {
      long latestRevision = revisionStore.getHeadRevision();
      cacheLog.debug("LatestRevision is " + latestRevision);
      return latestRevision;
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Null when the URL lies outside the cache root; findHeadLocation uses the result as the
   * starting path for PathTracker.
   */
  @Nullable
  private String findRootPath(SvnUrl url) {
    checkNotRemoved();
    try {
      return urlStore.toCachePath(url, control);
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  public SvnUrl getCachedRootLocation(SvnUrl url) {
    checkNotRemoved();
    try {
      return urlStore.findCacheRoot(url, control);
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Joins the cached root location with the relative cache path; the nested calls acquire and
   * release operationCounter themselves, so the count stays balanced.
   */
  public SvnUrl getCachedLocation(SvnUrl url) {
    checkNotRemoved();
    try {
      return getCachedRootLocation(url).appendPath(FileKey.fromString(getRootUrl()));
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * The repository is opened first, so an unreachable repository fails the call instead of
   * yielding a result.
   */
  public boolean isOutdated(RepositoryFactory repositoryFactory, SvnUrl url) {
    checkNotRemoved();
    try {
      final RepositoryAccess repositoryAccess = repositoryFactory.openRepository(url);

      boolean contained = false;
      // The URL must lie inside at least one registered URL entry; otherwise the cache cannot
      // serve it and counts as outdated.
      for (Object urlEntry : urlStore.getEntries()) {
        SvnUrl entry = (SvnUrl)urlEntry;
        contained |= entry.contains(url);
      }
      if (!contained) {
        return true;
      }

      final String accessUuid = repositoryAccess.getUuid();
      final String cacheUuid = control.getUuid();
      // A stored UUID that contains ':' is never compared, so such a cache passes this test
      // whatever the repository reports.
      if (cacheUuid != null && !cacheUuid.contains(":") && !accessUuid.equals(cacheUuid)) {
        return true;
      }

      // The last test is that the cache root resolved for the URL equals the URL the repository
      // access reports.
      final SvnUrl accessUrl = repositoryAccess.getUrl();
      SvnUrl cachedLocation = getCachedRootLocation(url);
      return !cachedLocation.equals(accessUrl);
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  @Nullable
  public Long getDatedRevision(long date, SvnUrl path) {
    checkNotRemoved();
    try {
      // The path must lie inside the cache root even though the date lookup itself does not use
      // it.
      if (urlStore.toCachePath(path, control) == null) {
        throw new CacheException("'" + path + "' is not beyond cache root.");
      }
      // The store gives -1 when no revision precedes the date, and that becomes null for the
      // caller.
      final long datedRevision = revisionStore.findRevisionBefore(date);
      final Long l = datedRevision != -1
        ? datedRevision
        : null;
      cacheLog.debug("DatedRevision for " + date + " is " + l);
      return l;
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  public void logRevisions(
    SvnUrl repositoryUrl, String[] paths,
    SvnRevision peg, SvnRevision start, SvnRevision end,
    boolean stopOnCopy, boolean includeChangedPaths, boolean includeMergeInfo,
    long maxEntries, // Flow control
    boolean checkPathsAgainstRepository, boolean reportRestrictedTransactions,
    LogEntryHandler handler,
    RepositoryFactory repositoryFactory, ProgressReporter progress // Execution context
  ) throws SubversionException {
    checkNotRemoved();

    try {
      // With only start given, that single revision is read; with no start, the range runs from
      // HEAD down to end, or down to 0 when end is also missing.
      if (start.isValid() && !end.isValid()) { // Syntax rule
        end = start;
      }
      else if (!start.isValid()) {
        start = SvnRevision.HEAD;
        if (!end.isValid()) {
          end = SvnRevision.fromNumber(0);
        }
      }
      // A null or empty path list means the URL itself, expressed as one empty relative path.
      if (paths == null || paths.length == 0) {
        paths = new String[]{""};
      }

      final long startRevision = resolveRevision(start, repositoryUrl, repositoryFactory);
      final long endRevision = resolveRevision(end, repositoryUrl, repositoryFactory);
      final long pegRevision = resolveRevision(peg, repositoryUrl, repositoryFactory);
      // An unresolvable start or end (-1) ends the call without reporting any entry.
      if (startRevision == -1 || endRevision == -1) {
        return;
      }

      // A peg newer than the cached head needs fresh revisions before the path can be tracked from
      // that peg; without a factory, nothing is fetched.
      if (repositoryFactory != null && revisionStore.getHeadRevision() < pegRevision) {
        update(repositoryUrl, repositoryFactory, progress);
      }

      // Translates the URL from the peg revision to its location at the highest requested
      // revision, so a URL that was moved after that revision is still found in the cache.
      final SvnUrl headLocation = findHeadLocation(pegRevision, repositoryUrl, Math.max(startRevision, endRevision));

      // Passing a null factory when restricted transactions are not wanted also disables the
      // automatic update, the consistency check and the path check in logRangeChecked.
      logRangeChecked(headLocation, paths, startRevision, endRevision,
        stopOnCopy, includeChangedPaths, includeMergeInfo,
        maxEntries, checkPathsAgainstRepository, handler, reportRestrictedTransactions ? repositoryFactory : null,
        progress);
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  private void logRangeChecked(
    SvnUrl repositoryUrl, String[] paths, long startRevision, long endRevision,
    boolean stopOnCopy, boolean includeChangedPaths, boolean includeMergeInfo,
    long maxEntries, boolean checkPathsAgainstRepository,
    LogEntryHandler handler, RepositoryFactory repositoryFactory, ProgressReporter progress
  ) throws SubversionException {
    checkNotRemoved();

    try {
      cacheLog.debug("Log " + repositoryUrl + " [" + joinNames(paths) + "], " +
        "startRevision=" + startRevision + ", endRevision=" + endRevision +
        ", stopOnCopy=" + stopOnCopy + ", reportPaths" + ", limit=" + maxEntries +
        ", repositoryFactory=" + (repositoryFactory != null) +
        ", checkPathsAgainstRepository=" + checkPathsAgainstRepository);
      // The requested URL must be inside the cache root; pathRestriction is then its path relative
      // to the cache root joined with the cache path, which the check below insists on.
      if (urlStore.toCachePath(repositoryUrl, control) == null) {
        throw new CacheException("'" + repositoryUrl + "' is not beyond cache root.");
      }

      final String cacheRootPrefix = RepoPaths.join(urlStore.findCacheRoot(repositoryUrl, control).getSvnPath().getPath(),
        control.getCachePath());
      final String pathRestriction = RepoPaths.relativeTo(cacheRootPrefix, repositoryUrl.getSvnPath().getPath());
      Preconditions.checkNotNull(pathRestriction);

      long targetRevision = Math.max(startRevision, endRevision);
      final long cachedRevision = control.getLastUpdateRevision();
      // An update is due only when a factory is available and the control file's last update
      // revision lies below the highest requested revision.
      boolean noLogSet = repositoryFactory != null && cachedRevision < targetRevision;

      // The update's share of progress is its fraction of the range raised to 0.8, which weighs it
      // above its linear share. For example, target 100, cached 50 and lowest 0 give (50/100)^0.8
      // ≈ 0.57, and the rest goes to reading.
      double indexProgressAmount = Math.pow(((double)(targetRevision - cachedRevision)) / (targetRevision - Math.min(startRevision, endRevision)), 0.80);
      ProgressReporter updateProgress = progress != null && noLogSet
        ? new SubProgressReporter(progress, 0, indexProgressAmount)
        : null;
      ProgressReporter logProgress = progress != null && noLogSet
        ? new SubProgressReporter(progress, indexProgressAmount, 1.0)
        : progress;

      // Even without an update, the cache is checked against the repository whenever a factory is
      // given.
      if (noLogSet) {
        update(repositoryUrl, repositoryFactory, updateProgress);
      }
      else if (repositoryFactory != null) {
        checkConsistency(repositoryFactory, repositoryUrl);
      }

      // Checked after the update, since updateFrom may have changed the merge-info flag.
      if (includeMergeInfo && !control.migrateMergeInfoCapable()) {
        throw new CacheException("The cache does not support merge information.");
      }
      // Each requested path must be a file or directory at startRevision in the live repository;
      // otherwise the whole request fails before any entry is reported.
      if (checkPathsAgainstRepository && repositoryFactory != null) {
        final RepositoryAccess repositoryAccess = repositoryFactory.openRepository(repositoryUrl);
        for (String path : paths) {
          SvnUrl pathUrl = repositoryUrl.withPath(FileKey.fromString(path));
          NodeInfo pathInfo = repositoryAccess.getInfo(pathUrl, startRevision);
          if (pathInfo != NodeInfo.FILE && pathInfo != NodeInfo.DIR) {
            throw new CacheException(
              pathUrl.getPath() + " does not exist at revision " + startRevision + ".");
          }
        }
      }

      // cropToAuthorized becomes true when the cache path starts with any requested full path,
      // e.g. a full path trunk against the cache path trunk/sub.
      boolean mixedAuthorization = false;
      for (String path : paths) {
        String fullPath = RepoPaths.join(pathRestriction, path);
        if (control.getCachePath().startsWith(fullPath)) {
          mixedAuthorization = true;
        }
      }

      logRange(repositoryUrl, paths, startRevision, endRevision,
        stopOnCopy, includeChangedPaths,
        maxEntries, handler, mixedAuthorization, logProgress);
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  public void logRange(
    SvnUrl path, String[] paths, long startRevision, long endRevision, boolean stopOnCopy, boolean pathDetails, long limit, LogEntryHandler handler, boolean cropToAuthorized,
    ProgressReporter progress
  ) {
    checkNotRemoved();

    try {
      cacheLog.debug("Retrieving revisions for " + path + " " + "[" + joinNames(paths) + "], " +
        "startRevision=" + startRevision + ", endRevision=" + endRevision + ", stopOnCopy=" + stopOnCopy + ", reportPaths,limit=" + limit +
        ", reportRestrictedTransactions=" + cropToAuthorized);

      String cachePath = urlStore.toCachePath(path, control);
      if (cachePath == null) {
        throw new CacheException("'" + path + "' is not beyond cache root.");
      }
      // Negative revisions are rejected here; logRevisions has already turned unresolvable ones
      // into an early return.
      Preconditions.checkArgument(startRevision >= 0, String.valueOf(startRevision));
      Preconditions.checkArgument(endRevision >= 0, String.valueOf(endRevision));

      final long latestRevision = revisionStore.getHeadRevision();
      // Both ends are clamped to the store's head, e.g. head 500 with start 800 and end 10 reads
      // 500 down to 10. A limit of 0 or below means no limit.
      startRevision = Math.min(latestRevision, startRevision);
      endRevision = Math.min(latestRevision, endRevision);
      revisionStore.readLog(startRevision, endRevision, cachePath, paths, new HandlerSink(handler, urlStore.findCacheRoot(path, control), false), stopOnCopy, pathDetails, cropToAuthorized,
        limit > 0 ? limit : Long.MAX_VALUE, progress);
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  public void update(SvnUrl availUrl, RepositoryFactory repositoryFactory, ProgressReporter progress) throws SubversionException {
    checkNotRemoved();

    try {
      // The update slot is taken before the inner try, so endOperation runs only once the slot was
      // actually acquired.
      beginOperation(progress);
      try {
        cacheLog.debug("Update " + availUrl);
        checkConsistency(repositoryFactory, availUrl);

        // The progress reporter is cast to Finishable, so it must implement it; its finish()
        // decides, through CacheCancelCheck, whether repository access counts as stale.
        RepositoryAccess access = openCachedRepository(availUrl, repositoryFactory, (Finishable)progress);

        long cachedRevision = revisionStore.getHeadRevision();
        // When revisions are cached and the repository's latest revision is not newer than the
        // last recorded update, only the update time is touched.
        if (cachedRevision >= 0 && access.getLatestRevision() <= control.getLastUpdateRevision()) {
          control.setLastUpdateTime(new Date());
          return;
        }

        // Resetting to 0 first means a failed update leaves the last update revision at 0, so
        // later log requests see the cache as behind; updateFrom writes the real value only at its
        // end.
        control.setLastUpdateRevision(0);

        // Fetching continues after the store's current head, e.g. head 120 starts at 121, and a
        // head of -1 starts at 0.
        updateFrom(access, cachedRevision + 1, null, progress, repositoryFactory);
      }
      finally {
        endOperation();
      }
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  public void rebuild(SvnUrl availUrl, RepositoryFactory repositoryFactory, ProgressReporter progress, long fromRevision, Boolean trackImport) throws SubversionException {
    checkNotRemoved();

    try {
      beginOperation(progress);
      try {
        cacheLog.debug("Rebuild " + availUrl + " from " + fromRevision);
        // A fromRevision of 0 or below wipes the store, resets the UUID and URL entries to this
        // URL and refetches everything; a positive one crops the store via cropToRevision and
        // continues from the revision it returns.
        boolean hardReset = fromRevision <= 0;

        // The consistency check is skipped on a hard reset, because the stored data is about to be
        // discarded anyway.
        if (!hardReset) {
          checkConsistency(repositoryFactory, availUrl);
        }

        RepositoryAccess access = openCachedRepository(availUrl, repositoryFactory, (Finishable)progress);

        if (!hardReset) {
          fromRevision = revisionStore.cropToRevision(fromRevision);
          control.setLastUpdateRevision(fromRevision);
        }
        else {
          revisionStore.deleteFiles();
          control.setUuid(access.getUuid());
          control.setLastUpdateTime(null);
          control.setLastUpdateRevision(fromRevision);
          urlStore.clearEntries();
          urlStore.addEntry(availUrl);
        }
        // Both flags are false after a hard reset and true otherwise, and are written before
        // fetching starts.
        control.setHasBeenIndexed(!hardReset);
        control.setHasNonMonotonicRevisionDates(!hardReset);
        new CacheWriter(control.getDirectory()).commit();

        updateFrom(access, fromRevision, trackImport, progress, repositoryFactory);
      }
      finally {
        endOperation();
      }
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Writes a copy of the cache to path with every repository path rebased by a PathRebaser and URL
   * hosts replaced by "host", with the user dropped and no port, then saves the rebaser's mapping
   * to mappingFile. The control file is copied first and its cache path rewritten; the revision
   * store migrates itself and must then pass repairStorage.
   */
  public synchronized void exportObfuscated(Path path, Path mappingFile, ProgressReporter progress) {
    checkNotRemoved();

    try {
      PathRebaser rebaser = new PathRebaser();

      WriterUtils.copyFile(control.getFile(), path.resolve(PathNames.getName(control.getFile())));
      new CacheControlFile(path).setCachePath(rebaser.rebase(control.getCachePath()));

      EntryStore urlStore = new EntryStore(path.resolve(PathNames.getName(this.urlStore.getPath())));
      for (Object o : this.urlStore.getEntries()) {
        SvnUrl url = (SvnUrl)o;
        urlStore.addEntry(SvnUrl.create(url.getScheme(), null, "host", -1, rebaser.rebase(url.getSvnPath().getPath()), false));
      }

      revisionStore.migrateTo(path, rebaser, progress, TransferPhase.READING);

      if (!revisionStore.repairStorage()) {
        throw new CacheException("Obfuscation of Log Cache failed.");
      }

      try (OutputStream outputStream = Files.newOutputStream(mappingFile)) {
        rebaser.save(outputStream);
      }
    }
    catch (IOException e) {
      throw new CacheException(e);
    }
    finally {
      operationCounter.release();
    }
  }

  /**
   * Returns quietly when the cache is already removed. Otherwise it holds stateLock so that
   * checkNotRemoved cannot register new operations, polls every 1000 ms, checking progress for
   * cancellation, until running operations finish, then releases the directory lock and deletes
   * the files. removed is set only after deletion succeeded, so a failed deletion throws with
   * removed still false.
   */
  public synchronized void destroy(ProgressReporter progress) {
    //
    // During the removal-process, accessing the store would block
    // because this method is synchronized on this instance.
    // Therefore, prevent accessing the cache-store,
    // by inserting removed-checks and a second concurrent lock.
    //
    synchronized (stateLock) {
      if (removed) {
        return;
      }
      while (!operationCounter.isIdle()) {
        progress.checkCancelled();
        operationCounter.await(1000);
      }
      logger.createLogger(null).info("Destroy");
      releaseLock();
      try {
        deleteCache(control);
      }
      catch (IOException e) {
        throw new CacheException(e);
      }
      removed = true;
    }
  }

  /**
   * A null lock is skipped; a release that reports false throws CacheException.
   */
  void releaseLock() {
    if (lockFile != null && !lockFile.release()) {
      throw new CacheException("Could not release lock for " + control.getDirectory());
    }
  }

  /**
   * Registering under stateLock means an operation cannot slip in between destroy's idle check and
   * the deletion; every caller must release operationCounter in a finally block.
   */
  private void checkNotRemoved() {
    synchronized (stateLock) {
      if (removed) {
        throw new CacheException("Cache is currently being removed, or has already been removed.");
      }
      operationCounter.acquire();
    }
  }

  /**
   * Frees the update slot, and the check asserts that no other update or rebuild held it
   * meanwhile.
   */
  private void endOperation() {
    synchronized (updateCounter) {
      updateCounter.release();
      Preconditions.check(updateCounter.isIdle());
    }
  }

  /**
   * Waits in 1000 ms steps, checking progress for cancellation each round, until no update or
   * rebuild runs, then takes the slot.
   */
  private void beginOperation(ProgressReporter progress) {
    synchronized (updateCounter) {
      while (!updateCounter.isIdle()) {
        progress.checkCancelled();
        updateCounter.await(1000);
      }
      updateCounter.acquire();
    }
  }

  /**
   * When the highest requested revision is at or beyond the peg, the URL is returned unchanged.
   */
  private SvnUrl findHeadLocation(final long pegRevision, SvnUrl repositoryUrl, long endRevision) throws IOException {
    if (endRevision >= pegRevision) {
      return repositoryUrl;
    }

    // The tracker starts from the cache-relative path and reads the store from the peg, capped at
    // the store's head, down to just above endRevision.
    PathTracker pathTracker = new PathTracker(findRootPath(repositoryUrl));

    // Fetch revisions from pegRevision to endRevision to get the actual entry path at endRevision
    revisionStore.readLog(Math.min(pegRevision, revisionStore.getHeadRevision()), endRevision + 1, "/", new String[]{"/"}, pathTracker, false, true,
      false, Long.MAX_VALUE, new NullProgressReporter()
    );

    String endRevisionPath = RepoPaths.trimSlashes(pathTracker.getPath());

    SvnUrl cachedRootLocation = getCachedRootLocation(repositoryUrl);
    // The tracked path is joined onto the cached root's path, keeping its scheme, user, host and
    // port, or -1 when it has none.
    return SvnUrl.create(cachedRootLocation.getScheme(), cachedRootLocation.getUsername(), cachedRootLocation.getHost(),
      cachedRootLocation.hasPort()
        ? cachedRootLocation.getPort()
        : -1,
      RepoPaths.join(cachedRootLocation.getSvnPath().getPath(), endRevisionPath), false

    );
  }

  /**
   * A numbered revision is used directly. Without a factory, only HEAD resolves, to the cache's
   * latest revision; with one, HEAD is the repository's latest revision, and any other kind
   * throws.
   */
  private long resolveRevision(SvnRevision revision, SvnUrl url, RepositoryFactory repositoryFactory) {
    if (revision.isNumbered()) {
      return revision.getNumber2();
    }

    if (repositoryFactory == null) {
      if (revision == SvnRevision.HEAD) {
        return getLatestRevision();
      }
      throw new CacheException("Can't determine revision number for '" + revision + "'.");
    }

    final RepositoryAccess access = repositoryFactory.openRepository(url);
    if (revision == SvnRevision.HEAD) {
      return access.getLatestRevision();
    }

    throw new CacheException("Can't evaluate SuSvnRevision of type " + revision.toString());
  }

  private void updateFrom(RepositoryAccess access, long startRevision, Boolean trackImport, ProgressReporter progress, RepositoryFactory repositoryFactory) throws IOException, SubversionException {
    cacheLog.debug("Updating, starting with " + startRevision);
    final long latestRevision = access.getLatestRevision();
    if (latestRevision < 0) {
      throw new CacheException("Can't determine latest revision for " + access.getRootUrl().getUrl() + '.');
    }
    // When start lies beyond the repository's latest revision, e.g. start 121 with latest 120,
    // there is nothing to fetch, so only the update time and revision are recorded.
    if (startRevision > latestRevision) {
      control.setLastUpdateTime(new Date());
      control.setLastUpdateRevision(latestRevision);
      return;
    }

    // Only a fetch from revision 0 or below with an explicit trackImport overrides the flag stored
    // in the control file.
    boolean mergeinfoCapable = startRevision <= 0 && trackImport != null ? trackImport : control.migrateMergeInfoCapable();
    // Merge info is dropped when the server lacks the mergeinfo capability, and the final choice
    // is written back to the control file.
    if (mergeinfoCapable && !access.hasCapability(ISVNRemote.Capability.mergeinfo)) {
      mergeinfoCapable = false;
    }
    control.setMergeInfoCached(mergeinfoCapable);
    long targetRevision = latestRevision;
    try {
      CacheWriter writer = new CacheWriter(control.getDirectory());
      long pendingRevision = writer.getPendingRevision();
      long nextStartRevision;
      ProgressReporter remainderProgress;
      ProgressReporter passProgress;
      if (pendingRevision == -1) {
        writer.setLatestRevision(latestRevision);
        nextStartRevision = -1;
        remainderProgress = null;
        passProgress = progress;
      }
      else {
        // A pending revision left in the writer splits the work: this pass fetches up to
        // pendingRevision - 1 with the first half of progress, and a recursive pass then continues
        // from the writer's last revision + 1 with the second half.
        nextStartRevision = writer.getLastRevision() + 1;
        targetRevision = pendingRevision - 1;
        passProgress = new SubProgressReporter(progress, 0, 0.5);
        remainderProgress = new SubProgressReporter(progress, 0.5, 1.0);
      }
      synchronized (sharedLock) {
        // Example: start 51 and target 120 give a gap of 69, which with the default threshold of
        // 100 makes the loader query merge info instead of the log call.
        pendingRevisionGap = targetRevision - startRevision;
      }
      try {
        try {
          final boolean queryMergeInfo;
          final boolean enableMergeInfo;
          if (!mergeinfoCapable) {
            queryMergeInfo = false;
            enableMergeInfo = false;
          }
          else if (pendingRevisionGap <= mergeInfoQueryThreshold) {
            queryMergeInfo = true;
            enableMergeInfo = false;
          }
          else {
            queryMergeInfo = false;
            enableMergeInfo = true;
          }

          final SvnUrl repositoryRootUrl = access.getUrl().appendPath(FileKey.fromString(control.getCachePath()));
          final MergeInfoLoader2 loader = new MergeInfoLoader2(repositoryFactory, repositoryRootUrl, writer, logger, queryMergeInfo);
          final WritingLogReceiver receiver = new WritingLogReceiver(
            writer, new SubProgressReporter(passProgress, 0, 0.8),
            targetRevision, startRevision,
            loader, revisionStore, control, logger);
          // The log is requested between targetRevision and startRevision at the root of the
          // cached path, with the loader's fetchers running alongside and awaited before the range
          // is written.
          if (targetRevision >= startRevision) {
            loader.startFetchers();
            String cachePath = control.getCachePath();
            assert cachePath != null;
            access.getLog(Collections.singletonList(FileKey.ROOT), targetRevision, startRevision, null, true, true, enableMergeInfo,
              SvnProperties.REVISION_PROPERTIES, new TruncatingLogWriter(receiver, logger));
            loader.awaitFetchers();
          }
          // writeRange runs even when the range is empty.
          receiver.writeRange();
        }
        finally {
          // The writer is closed on any outcome but committed only when fetching and writing
          // succeeded.
          writer.close();
        }
        writer.commit();
        if (nextStartRevision != -1) {
          updateFrom(access, nextStartRevision, null, remainderProgress, repositoryFactory);
        }
      }
      finally {
        // Cleared on any outcome, so getPendingRevisionGap reports null once no pass runs.
        synchronized (sharedLock) {
          pendingRevisionGap = null;
        }
      }
    }
    finally {
      // Progress is reported complete at targetRevision even when the pass failed.
      if (progress != null) {
        progress.report(targetRevision, 1.0, TransferPhase.WRITING);
      }
    }
    // Reached only when this pass and any follow-up pass finished without an exception.
    control.setLastUpdateTime(new Date());
    control.setLastUpdateRevision(targetRevision);
  }

  /**
   * Opens the repository at the cache root plus the cache path; a CacheCancelCheck is attached
   * only when a callback is given.
   */
  private RepositoryAccess openCachedRepository(SvnUrl repositoryUrl, RepositoryFactory repositoryFactory, Finishable callback)
    throws IOException {
    SvnUrl cacheRootLocation = urlStore.findCacheRoot(repositoryUrl, control);
    if (cacheRootLocation == null) {
      throw new CacheException("Can't evaluate cached repository root for " + repositoryUrl);
    }
    String cachePath = control.getCachePath();
    assert cachePath != null;
    final SvnUrl cachedRepositoryRoot = cacheRootLocation.appendPath(FileKey.fromString(cachePath));

    cacheLog.debug("Cached repository root for " + repositoryUrl + " is " + cachedRepositoryRoot);
    return repositoryFactory.openRepository(cachedRepositoryRoot, callback != null ? new CacheCancelCheck(this, callback) : null);
  }

  /**
   * Throws when the cache no longer matches the repository. When repairStorage returns false, the
   * last update revision is set to the store's head revision.
   */
  private void checkConsistency(RepositoryFactory repositoryFactory, SvnUrl repositoryUrl) throws IOException {
    if (isOutdated(repositoryFactory, repositoryUrl)) {
      throw new CacheException("Cached information for " + repositoryUrl + " do not match to the linked repository, please rebuild the cache.");
    }
    Preconditions.check(!clearMergeInfoFlag());
    if (!revisionStore.repairStorage()) {
      control.setLastUpdateRevision(revisionStore.getHeadRevision());
    }
  }

  private static boolean isCacheIncomplete(CacheControlFile control) throws IOException {
    if (!control.exists()) {
      return true;
    }
    else if (control.getCachePath() == null || control.getVersion() == null || control.getUuid() == null) {
      return true;
    }
    else if (!("7").equals(control.getVersion())) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Only the known cache file names may be present: any other file aborts with an IOException, and
   * files handled before it in the listing are already deleted by then. The directory itself is
   * removed last.
   */
  private static void deleteCache(CacheControlFile control) throws IOException {
    Path directory = control.getDirectory();
    List files = WriterUtils.listChildren(directory);

    Set<String> fileNames = new HashSet<>();
    fileNames.add("control");
    fileNames.add("entries.data");
    fileNames.add("entries.index");
    fileNames.add("entries.mergeinfo");
    fileNames.add("entries.overview");
    fileNames.add("entries.state");
    fileNames.add("lock");
    fileNames.add("spool.index");
    fileNames.add("spool.entries");
    fileNames.add("spool.mergeinfo");
    fileNames.add("urls");

    for (Object file : files) {
      Path f = (Path)file;
      if (!fileNames.contains(PathNames.getName(f))) {
        throw new IOException("Unrecognized file '" + f + "'. Please cleanup " + directory + " manually!");
      }
      if (!PathNames.delete(f)) {
        throw new IOException("Could not delete " + f + ".");
      }
    }
    if (!PathNames.delete(directory)) {
      throw new IOException("Could not delete " + directory + ".");
    }
  }

  /**
   * Example: ["a", "b"] gives "a, b", and an empty array gives an empty string.
   */
  private static String joinNames(String[] names) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      sb.append(name);
      if (i < names.length - 1) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }
}
