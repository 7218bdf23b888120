/*
 * Keeps an in-memory tree of a working copy's directories and files, and refreshes parts of it by
 * running scanners over chosen paths. Every public refresh goes through refreshNodes with its own
 * scanner factory and resolve step. refreshNodes splits the requested paths into scan roots, runs
 * each scanner under refreshLock, and checks the tree's invariants afterwards. The current root
 * directory lives in a DirectoryHistory. A set of root statuses is rebuilt after every scan and
 * read by copying it. Operation listeners are notified when a refresh begins, as each directory is
 * processed, and when the refresh ends, even if it fails.
 */
package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The in-memory local model of a working copy.
 */
public final class WorkingCopyModel {
  /**
   * refreshLogger receives per-path scan tracing and the submodule repair messages, modelLogger
   * receives only the tree dumps written when verifyTree finds a broken invariant, and
   * statisticsLogger receives timings.
   */
  private static final Logger2 refreshLogger = LoggerFactory.getLogger("talvatra.model.refresh");
  private static final Logger2 modelLogger = LoggerFactory.getLogger("talvatra.model");
  private static final Logger2 statisticsLogger = LoggerFactory.getLogger("talvatra.model.statistics");
  /**
   * Read once when the class loads from the "model.assertions" preference, which defaults to
   * "false" in a release and "true" otherwise; any value other than exactly "true" turns the lock
   * assertion in assertLockHeld off.
   */
  public static boolean assertionsEnabled = "true".equals(Preferences.getString("model.assertions", Describer.isRelease() ? "false" : "true"));

  private final ListenerList changeListeners = new ListenerList();
  private final RegistryHolder context;
  private final SettingsProvider settings;
  private final RefreshSettingsProvider clientAccess;
  private final RepoRoot workingCopyInfo;
  private final Edition rootProvider;
  private final ChangelistService progressHandler;
  private final ProjectListener statusCache;
  private final ChangeListener refreshHooks;
  private final StateFactory lifecycle;
  private final SvnSession ignoreRules;
  /**
   * Guards every read and change of the directory tree during a scan; visitModels,
   * rebuildRootNodes in the constructor and all scanning in refreshNodes take it.
   */
  private final Object refreshLock = new Object();
  private final NodeFactory nodeFactory;
  private final Path rootPath;
  private final OperationNotifier notifier;
  /**
   * Holds the current root VcsDirectory; scanRoot either updates it directly or wraps it in a
   * nested DirectoryHistory when a non-root directory is scanned.
   */
  private final DirectoryHistory modelHolder;
  private final DirectoryCache modelStack;
  /**
   * Root statuses gathered from every directory in the tree; it is guarded by its own monitor, not
   * refreshLock, so getRootNodes can copy it while a scan runs.
   */
  private final Set rootNodes = new HashSet();
  /**
   * When false, refreshNodes drops every scan root other than the working copy root, so only the
   * top-level scan runs.
   */
  private final boolean scanChildren;
  boolean closed;

  public static WorkingCopyModel create(@NotNull Path rootPath, @Nullable String rootDisplayName, @Nullable RegistryHolder context, @NotNull RefreshHandle client, @NotNull SettingsProvider settings, @NotNull SvnSession session, @NotNull RefreshSettingsProvider offlineProvider, @NotNull Edition rootProvider, @Nullable ChangelistService progressHandler, @NotNull ProjectListener cache, @NotNull ChangeListener refreshHooks, @NotNull StateFactory lifecycle, boolean scanChildren) {
    if(rootPath == null) {
      reportNull(0);
    }
    if(client == null) {
      reportNull(1);
    }
    if(settings == null) {
      reportNull(2);
    }
    if(session == null) {
      reportNull(3);
    }
    if(offlineProvider == null) {
      reportNull(4);
    }
    if(rootProvider == null) {
      reportNull(5);
    }
    if(cache == null) {
      reportNull(6);
    }
    if(refreshHooks == null) {
      reportNull(7);
    }
    if(lifecycle == null) {
      reportNull(8);
    }
    RepoRoot info = new RepoRoot(rootPath, rootDisplayName);
    NodeFactory nodeFactory = new NodeFactory(info, session);
    return new WorkingCopyModel(rootPath, nodeFactory, info, context, settings, offlineProvider, rootProvider, progressHandler, cache, refreshHooks, lifecycle, session, scanChildren);
  }

  public static void logStatistics(String message) {
    statisticsLogger.debug(message);
  }

  /**
   * Keeps log lines short: more than 100 paths become a count, so 150 paths give "150 paths",
   * while 100 or fewer are printed with the collection's toString.
   */
  public static @NotNull String describePaths(@NotNull Collection paths) {
    if(paths == null) {
      reportNull(9);
    }
    if(paths.size() > 100) {
      String countDescription = paths.size() + " paths";
      if(countDescription == null) {
        reportNull(10);
      }

      return countDescription;
    } else {
      String description = paths.toString();
      if(description == null) {
        reportNull(11);
      }

      return description;
    }
  }

  private WorkingCopyModel(@NotNull Path rootPath, @NotNull NodeFactory nodeFactory, @NotNull RepoRoot workingCopyInfo, @Nullable RegistryHolder context, @NotNull SettingsProvider settings, @NotNull RefreshSettingsProvider clientAccess, @NotNull Edition rootProvider, @Nullable ChangelistService progressHandler, @NotNull ProjectListener statusCache, @NotNull ChangeListener refreshHooks, @NotNull StateFactory lifecycle, @NotNull SvnSession ignoreRules, boolean scanChildren) {
    if(rootPath == null) {
      reportNull(12);
    }
    if(nodeFactory == null) {
      reportNull(13);
    }
    if(workingCopyInfo == null) {
      reportNull(14);
    }
    if(settings == null) {
      reportNull(15);
    }
    if(clientAccess == null) {
      reportNull(16);
    }
    if(rootProvider == null) {
      reportNull(17);
    }
    if(statusCache == null) {
      reportNull(18);
    }
    if(refreshHooks == null) {
      reportNull(19);
    }
    if(lifecycle == null) {
      reportNull(20);
    }
    if(ignoreRules == null) {
      reportNull(21);
    }
    this.context = context;
    this.settings = settings;
    this.clientAccess = clientAccess;
    this.rootProvider = rootProvider;
    this.progressHandler = progressHandler;
    this.workingCopyInfo = workingCopyInfo;
    this.statusCache = statusCache;
    this.refreshHooks = refreshHooks;
    this.lifecycle = lifecycle;
    this.ignoreRules = ignoreRules;
    this.nodeFactory = nodeFactory;
    this.scanChildren = scanChildren;
    // One trailing slash or backslash is removed only when the trimmed path is still absolute, so
    // "/work/" becomes "/work" but "/" stays as it is because the empty string is not absolute.
    String rootPathString = rootPath.toString();
    if(rootPathString.endsWith("/") || rootPathString.endsWith("\\")) {
      Path normalizedPath = PathNames.toPath(rootPathString.substring(0, rootPathString.length() - 1));
      if(normalizedPath.isAbsolute()) {
        rootPath = normalizedPath;
      }
    }

    // The root directory node, its context and the history are built from the trimmed local
    // rootPath, and the field is assigned only afterwards, so both always agree.
    NodeContext rootContext = new NodeContext(FileKey.ROOT, this, this.nodeFactory.createVcsInfo(rootPath, FileKey.ROOT));
    modelStack = new DirectoryCache();
    VcsDirectory topLevelDir = VcsDirectory.create(this.nodeFactory.createDirectoryNode(rootPath, FileKey.ROOT, rootContext), rootContext);
    modelHolder = new DirectoryHistory(topLevelDir, null);
    modelStack.setHistory(modelHolder);
    this.rootPath = rootPath;
    notifier = new OperationNotifier(this);
    // rebuildRootNodes reads the tree through modelHolder, which must already be set; the lock is
    // taken here so the first fill follows the same locking as later rescans.
    synchronized(refreshLock) {
      rebuildRootNodes();
    }
  }

  @Override
  public String toString() {
    return rootPath.toString();
  }

  public SvnNodeKind getRootNode() {
    return getRootModel().getKind();
  }

  public RepoPath2 getNodeInfo() {
    return getRootModel().getRepoPath();
  }

  public RepoRoot getWorkingCopyInfo() {
    return workingCopyInfo;
  }

  public void addChangeListener(OfflineListener listener) {
    changeListeners.add(listener);
  }

  public void removeChangeListener(OfflineListener listener) {
    changeListeners.remove(listener);
  }

  /**
   * Rescans the whole tree at infinite depth with an ItemListRewriter and clears remote states;
   * any VcsException is wrapped in CacheException2.
   */
  public void refreshRoot() {
    try {
      refreshNodes(Collections.singletonList(new Entry(FileKey.ROOT, Depth3.INFINITY)), new ItemListRewriter(), ScopeListener.NO_OP, ResolveStep.CLEAR_REMOTE_STATES, LocalState.NONE);
    } catch (VcsException e) {
      throw new CacheException2(e);
    }
  }

  /**
   * Scans only the root directory itself (EMPTY depth) for the columns requested in options; the
   * same ScopedState serves as both the scanner's state and the scope listener.
   */
  public void refreshRootWithOptions(ScanState options) {
    try {
      ScopedState stateBag = new ScopedState(new RefreshCallbacks(null, this), null);
      ScanOptions2 scanOptions = new ScanOptions2(false, false, false, new ColumnSet(options.getColumns()));
      LocalScannerFactory scannerFactory = new LocalScannerFactory(context, settings, stateBag, progressHandler, scanOptions, null, ignoreRules, workingCopyInfo);
      refreshNodes(Collections.singletonList(new Entry(FileKey.ROOT, Depth3.EMPTY)), scannerFactory, stateBag, ResolveStep.INITIAL, LocalState.NONE);
    } catch (ScanAbortedException e) {
      throw new AuthCancelledException();
    } catch (VcsException e) {
      throw new CacheException(e);
    }
  }

  /**
   * Local refresh of the given entries, returning the changes the scanner collected. SneakyThrows
   * lets an unwrapped SubversionException escape without a throws clause; the lifecycle local
   * state is always stored back and refresh hooks are told about the paths, even on failure.
   */
  @SneakyThrows
  public ChangeSets refreshPaths(@NotNull Collection paths, @Nullable ScopeListener listener, @Nullable StateGuard stateGuard, @NotNull ScanState options, @NotNull ActionContext2 context) {
    if(paths == null) {
      reportNull(22);
    }
    if(options == null) {
      reportNull(23);
    }
    if(context == null) {
      reportNull(24);
    }
    if(listener == null) {
      listener = ScopeListener.NO_OP;
    }
    // The collector receives scan results and the optional state guard. Refresh hooks are flushed
    // before the scan starts, so earlier notifications are not mixed with this refresh.
    ScanCollector handler = new ScanCollector(stateGuard, this);
    refreshHooks.flush();
    LocalState localScannerFactory = lifecycle.getLocalState(this);
    long startTime = System.currentTimeMillis();

    try {
      // Whether the scanner descends into unversioned directories comes from the refresh settings
      // and is passed as the first ScanOptions2 flag.
      boolean collectPaths = clientAccess.getSettings().getDescendIntoUnversioned();
      ProjectWatch watch = statusCache.createProjectWatch(context);
      ScanOptions2 scanOptions = new ScanOptions2(collectPaths, true, false, new ColumnSet(options.getColumns()));
      // Statuses are collected only when the status cache offers a project watch; a null map makes
      // the scanner skip status collection.
      HashMap statuses = watch != null?new HashMap():null;
      LocalScannerFactory resultVisitor = new LocalScannerFactory(this.context, settings, handler, progressHandler, scanOptions, statuses, ignoreRules, workingCopyInfo);
      refreshNodes(paths, resultVisitor, listener, ResolveStep.LOCAL, localScannerFactory);
      // Paths that the first pass recorded in the visitor's path set get a second pass with the
      // same visitor, so results accumulate in one result cache.
      RangeSet childPaths = resultVisitor.getPathSet();
      if(!childPaths.isEmpty()) {
        refreshNodes(childPaths.getEntries(), resultVisitor, listener, ResolveStep.LOCAL, localScannerFactory);
      }

      // A third pass over the original paths uses an index view of the visitor, created with or
      // without copy-from handling depending on the scan options.
      ScannerFactory copyFromScanner = resultVisitor.createIndexView(options.isEnabled(ScanOption.copyFrom));
      refreshNodes(paths, copyFromScanner, listener, ResolveStep.LOCAL, localScannerFactory);
      // The status cache is rewritten only after a full refresh, that is exactly one entry equal
      // to the root at infinite depth, and only when a watch supplied a status map.
      if(statuses != null && paths.size() == 1 && ((Entry)paths.iterator().next()).equals(new Entry(FileKey.ROOT, Depth3.INFINITY))) {
        statusCache.updateStatusCache(getRootPath(), paths, statuses, context);
      }

      ChangeSets changes = resultVisitor.getResultCache();
      return changes;
    } catch (ScanAbortedException e) {
      throw new AuthCancelledException();
    } catch (VcsException e) {
      // A wrapped SubversionException is rethrown unchanged; any other VcsException becomes
      // CacheException.
      Throwable innerE = ExceptionUnwrapper.unwrap(e);
      if(innerE instanceof SubversionException) {
        throw (SubversionException)innerE;
      }

      throw new CacheException(e);
    } finally {
      long endTime = System.currentTimeMillis();
      statisticsLogger.debug("Local refresh of " + getRootPath() + " (" + paths + ") took " + (endTime - startTime) + " ms.");
      if(paths.size() == 1 && ((Entry)paths.iterator().next()).equals(new Entry(FileKey.ROOT, Depth3.INFINITY))) {
        refreshLogger.info("Complete local refresh of " + getRootPath() + " (" + paths + ") took " + (endTime - startTime) + " ms.");
      }

      // The state taken from lifecycle.getLocalState before the scan is handed back here, whether
      // the scan succeeded or not.
      lifecycle.setLocalState(localScannerFactory);
      refreshHooks.onChanged(this, paths);
    }
  }

  /**
   * Loads remote state for the given paths below a working copy root. The call returns without
   * scanning when rootPath is not among the current root statuses. The remote lifecycle state is
   * always restored in the finally block.
   */
  public void addToModel(FileKey rootPath, Collection paths, SvnSession client, CancelToken cancelToken) throws SubversionException {
    LocalState localScannerFactory = lifecycle.getRemoteState(this);

    try {
      Preconditions.check(rootProvider.isAvailable());
      // isRoot logs a warning when rootPath is not a known root, so an unknown root is reported
      // but does not throw.
      if(!isRoot(this, rootPath)) {
        return;
      }

      RangeSet ranges = new RangeSet();
      ranges.addAll(paths);
      // The RootBuilder visits the existing tree below rootPath together with the same RangeSet,
      // and the scan then runs on the range set's entries.
      RootBuilder rootBuilder = new RootBuilder(this, rootPath, ranges);
      visitModels(rootPath, rootBuilder);
      RemoteStateScanFactory scannerFactory = new RemoteStateScanFactory(rootPath, client, changeListeners, new RefreshCallbacks(cancelToken, this));
      refreshNodes(ranges.getEntries(), scannerFactory, new ScopedState(cancelToken, null), ResolveStep.REMOTE, localScannerFactory);
    } catch (ScanAbortedException e) {
      throw new AuthCancelledException();
    } catch (VcsException e) {
      throw new CacheException(e);
    } finally {
      lifecycle.setRemoteState(localScannerFactory);
    }

  }

  /**
   * Runs a lock scan over the given entries and returns whatever the scanner stored in the
   * BooleanHolder, so the answer depends only on LockScannerFactory. The lock lifecycle state is
   * restored in the finally block.
   */
  public boolean hasChanges(FileKey rootPath, Collection paths, SvnSession client, CancelToken cancelToken) throws SubversionException {
    LocalState localScannerFactory = lifecycle.getLockState(this);

    try {
      BooleanHolder result = new BooleanHolder();
      LockScannerFactory scannerFactory = new LockScannerFactory(rootPath, client, result, new RefreshCallbacks(cancelToken, this));
      refreshNodes(paths, scannerFactory, new ScopedState(cancelToken, null), ResolveStep.LOCKS, localScannerFactory);
      return result.get();
    } catch (ScanAbortedException e) {
      throw new AuthCancelledException(e);
    } catch (VcsException e) {
      throw new CacheException(e);
    } finally {
      lifecycle.setLockState(localScannerFactory);
    }
  }

  /**
   * Re-evaluates local modifications over the whole tree with a DirectoryPartitioner; a
   * VcsException is wrapped in CacheException2.
   */
  public void refreshStatus() {
    try {
      DirectoryPartitioner partitioner = new DirectoryPartitioner(context);
      refreshNodes(Collections.singletonList(new Entry(FileKey.ROOT, Depth3.INFINITY)), partitioner, ScopeListener.NO_OP, ResolveStep.UPDATE_LOCAL_MODIFICATIONS, LocalState.NONE);
    } catch (VcsException e) {
      throw new CacheException2(e);
    }
  }

  /**
   * Applies a revision and remote state to one entry. Only a path that names a directory in the
   * tree is updated, because getModel finds directories only; any other path returns at once.
   */
  public void updateNode(long revision, Entry Path, StateValue nodeScannerFactory) {
    try {
      DirectoryNode model = this.getModel(Path.getPath());
      if(model == null) {
        return;
      }

      NodeUpdater visitor = new NodeUpdater(revision, nodeScannerFactory, Path, model.getContext());
      refreshNodes(Collections.singleton(Path), visitor, ScopeListener.NO_OP, ResolveStep.SET_REVISION_AND_REMOTE_STATE, LocalState.NONE);
    } catch (VcsException e) {
      throw new CacheException2(e);
    }
  }

  /**
   * Returns null for a path without a parent, such as the root. If the parent is not in the tree,
   * the check requires that the path itself is not in the tree either.
   */
  public @Nullable DirectoryNode getParentModel(FileKey Path) {
    FileKey modelPath = Path.getParent();
    if(modelPath == null) {
      return null;
    } else {
      DirectoryNode parentModel = this.getModel(modelPath);
      if(parentModel == null) {
        Preconditions.check(this.getModel(Path) == null);
      }

      return parentModel;
    }
  }

  public @Nullable SvnUrl getRepositoryState() {
    DirectoryNode rootModel = getRootModel();
    return rootModel.getUrl();
  }

  /**
   * Only sets the flag, under this object's monitor; no refresh checks it in the code shown.
   */
  public void close() {
    synchronized(this) {
      closed = true;
    }
  }

  public boolean isClosed() {
    return closed;
  }

  public DirectoryNode getRootModel() {
    return modelHolder.getCurrent().requireEntry();
  }

  public @NotNull Path getRootPath() {
    Path path = rootPath;
    if(path == null) {
      reportNull(25);
    }

    return path;
  }

  /**
   * Returns a fresh copy taken under the rootNodes monitor, so callers can iterate it while
   * rebuildRootNodes replaces the contents.
   */
  public @NotNull Set getRootNodes() {
    Set copy;
    synchronized(rootNodes) {
      copy = new HashSet(rootNodes);
    }

    if(copy == null) {
      reportNull(26);
    }

    return copy;
  }

  public List getPendingNotifications() {
    return new ArrayList(notifier.copyListeners());
  }

  VcsDirectory getRootEntry() {
    return modelHolder.getCurrent();
  }

  /**
   * Looks up directories only, through findNode from the current root; a file path or a path
   * outside the tree gives null.
   */
  public @Nullable DirectoryNode getModel(FileKey Path) {
    VcsDirectory modelPart = findNode(modelHolder.getCurrent(), Path);
    return modelPart != null? modelPart.getEntry():null;
  }

  /**
   * Finds the parent directory, then compares names one by one over a copy of its files; null for
   * the root, for a missing parent or for an unknown name.
   */
  public @Nullable FileNode2 getFileModel(FileKey Path) {
    FileKey modelPath = Path.getParent();
    if(modelPath == null) {
      return null;
    } else {
      VcsDirectory modelPart = findNode(modelHolder.getCurrent(), modelPath);
      if(modelPart == null) {
        return null;
      } else {
        Iterator iterator = modelPart.copyFiles().iterator();

        FileNode2 file;
        do {
          if(!iterator.hasNext()) {
            return null;
          }

          file = (FileNode2)iterator.next();
        } while(!file.getName().equals(Path.getName()));

        return file;
      }
    }
  }

  /**
   * The root key maps to rootPath itself; any other key is resolved against rootPath by
   * FileKey.resolvePath.
   */
  public Path resolvePath(FileKey path) {
    return FileKey.ROOT.equals(path)?rootPath:FileKey.resolvePath(rootPath, path);
  }

  /**
   * The visit runs under refreshLock, so the visitor sees a tree that no scan is changing at the
   * same time.
   */
  public void visitModels(FileKey path, TreeVisitor visitor) {
    synchronized(refreshLock) {
      visitTree(path, modelHolder.getCurrent(), visitor);
    }
  }

  public void addModelListener(OperationListener listener) {
    notifier.addListener(listener);
  }

  public void removeModelListener(OperationListener listener) {
    notifier.removeListener(listener);
  }

  /**
   * For a directory entry the nodes are collected at the entry's depth; otherwise the entry is
   * treated as a file, which is added only when a files list is given.
   */
  void collectModels(@NotNull Entry entry, @Nullable List files, @Nullable List paths, boolean collectImmediate, boolean collectUnknown) {
    if(entry == null) {
      reportNull(27);
    }

    VcsDirectory modelPart = findNode(modelHolder.getCurrent(), entry.getPath());
    if(modelPart != null) {
      collectNodes(modelPart, entry.getDepth(), files, paths, collectImmediate, collectUnknown);
    } else {
      FileNode2 file = getFileModel(entry.getPath());
      if(file != null && files != null) {
        files.add(file);
      }

    }
  }

  /**
   * Only checks when assertionsEnabled; callers that change the tree call it to confirm they hold
   * refreshLock.
   */
  void assertLockHeld() {
    if(assertionsEnabled) {
      Preconditions.check(Thread.holdsLock(refreshLock));
    }

  }

  DirectoryCache getModelStack() {
    return modelStack;
  }

  /**
   * Drives every refresh. The requested entries are queued as scan roots, and for each root the
   * ranges below it are expanded, a scanner is created outside the lock, and the scan runs under
   * refreshLock. Processed directories are announced after the lock is released, and the whole
   * tree is verified at the end. fireNotification(action) runs in the finally block, so listeners
   * always see the end of an operation that fireOperationBegin started.
   */
  private void refreshNodes(Collection Paths, ScannerFactory scannerFactory, ScopeListener listener, @NotNull ResolveStep action, LocalState localState) throws VcsException {
    if(action == null) {
      reportNull(28);
    }

    notifier.fireOperationBegin();
    if(refreshLogger.isDebugEnabled()) {
      refreshLogger.debug("Refresh [" + action + "]: " + rootPath + " " + Paths);
    }

    ScanBookkeeper errorHandler;
    try {
      Path rootDirectory = resolvePath(FileKey.ROOT);
      // The scan is skipped only when no entries were given and the root is an existing directory.
      // A missing root still scans with no entries, and the flag is passed on to each scanner.
      boolean removedPath = Paths.size() != 0 || !Files.isDirectory(rootDirectory);
      errorHandler = new ScanBookkeeper(notifier, refreshLock);
      if(!removedPath) {
        return;
      }

      ScanRanges itemProcessor = new ScanRanges();
      itemProcessor.addEntries(FileKey.ROOT, Paths);

      // nextPath yields scan roots in the order ScanRanges chooses. removeRanges takes each root's
      // ranges out of the queue, so every range is scanned once.
      for(FileKey modelPath = itemProcessor.nextPath(); modelPath != null; modelPath = itemProcessor.nextPath()) {
        // Without scanChildren, a non-root scan root's ranges are discarded so the loop can move
        // on.
        if(!modelPath.isRoot() && !scanChildren) {
          itemProcessor.removeRanges(modelPath, true);
        } else {
          ArrayList modifiedDirs = new ArrayList();
          listener.enter();

          List filePaths;
          try {
            // expandRanges adds every missing ancestor between the scan root and each entry at
            // EMPTY depth, so the scanner can walk down to the entry.
            filePaths = expandRanges(modelPath, itemProcessor.removeRanges(modelPath, true));
            refreshLogger.debug("  Creating scanner for " + modelPath);

            StateScanner visitor;
            // When a scanner cannot be created, the factory is told to skip the path and the root
            // is marked changed before the error propagates.
            try {
              visitor = scannerFactory.createScanner(modelPath, this, filePaths, localState, removedPath);
            } catch (VcsException e) {
              VcsDirectory rootDir = getRootEntry();
              scannerFactory.skipPath(rootPath, modelPath, rootDir.getWorkingCopy());
              errorHandler.markChanged(rootDir, false);
              throw e;
            }

            // Scanner preparation, the scan and the commit all run under refreshLock. commit runs
            // in a finally block, so a prepared scanner is committed even when scanRoot throws.
            synchronized(refreshLock) {
              try {
                HitResult results;
                try {
                  visitor.prepare();
                  results = scanRoot(visitor, modelPath, filePaths, itemProcessor, errorHandler);
                } finally {
                  visitor.commit();
                }

                // A null result means the scan root or its parent is no longer present. continue
                // still runs the finally block below, so listener.exit and flush happen anyway.
                if(results == null) {
                  continue;
                }

                VcsDirectory dir = (VcsDirectory)results.first;
                modifiedDirs.add(dir.requireEntry());
                SubmoduleChanges createdDirectories = (SubmoduleChanges)results.second;
                // Non-null changes mean directories below this root switched between current and
                // not current. The whole directory is then rescanned at infinite depth, and each
                // result is checked against it with verifyTree in top mode.
                if(createdDirectories != null) {
                  refreshLogger.info("Submodule states have changed, refreshing everything now.");
                  refreshLogger.info("  Added: " + createdDirectories.added);
                  refreshLogger.info("  Removed: " + createdDirectories.removed);
                  ScanRanges myScanRanges = new ScanRanges();
                  // A new ScanRanges seeded with the directory's key at infinite depth yields the
                  // nested scan roots; each scanner is created with false for the flag that
                  // refreshNodes normally passes.
                  myScanRanges.addEntries(dir.getRevision(), Collections.singleton(new Entry(dir.getRevision(), Depth3.INFINITY)));
                  HashSet scannedPaths = new HashSet();

                  for(FileKey myModelPath = myScanRanges.nextPath(); myModelPath != null; myModelPath = myScanRanges.nextPath()) {
                    List myFilePaths = myScanRanges.removeRanges(myModelPath, true);
                    refreshLogger.info("  Creating scanner for " + myModelPath);
                    refreshLogger.info("  Ranges: " + myFilePaths);
                    StateScanner myVisitor = scannerFactory.createScanner(myModelPath, this, myFilePaths, localState, false);

                    HitResult myResults;
                    try {
                      myVisitor.prepare();
                      myResults = scanRoot(myVisitor, myModelPath, myFilePaths, myScanRanges, errorHandler);
                    } finally {
                      myVisitor.commit();
                    }

                    scannedPaths.add(myModelPath);
                    if(myResults == null) {
                      refreshLogger.warn("Submodule-scan for " + myModelPath + " was null.");
                    } else {
                      modifiedDirs.add(((VcsDirectory)myResults.first).requireEntry());
                      verifyTree(dir, (VcsDirectory)myResults.first, true);
                    }
                  }

                  // Added directories that no nested pass reached are only logged; the refresh
                  // still continues.
                  if(!scannedPaths.containsAll(createdDirectories.added)) {
                    refreshLogger.warn("Not all added submodules have been scanned.");
                    refreshLogger.warn("  Added:   " + createdDirectories.added);
                    refreshLogger.warn("  Scanned: " + scannedPaths);
                  }

                  if(refreshLogger.isDebugEnabled()) {
                    refreshLogger.debug("State after repairing submodules:");
                    visitTree(FileKey.ROOT, this.modelHolder.getCurrent(), new TreeVisitor() {
                      public boolean visit(DirectoryNode directory, Collection files, Collection childDirs, DirectoryNode parent) {
                        WorkingCopyModel.refreshLogger.debug("  D " + directory);

                        Iterator iterator = files.iterator();
                        while(iterator.hasNext()) {
                          FileNode2 file = (FileNode2)iterator.next();
                          WorkingCopyModel.refreshLogger.debug("  F " + file);
                        }

                        return true;
                      }
                    });
                  }
                }
              } catch (VcsException e) {
                refreshLogger.info("Refreshing of " + this.getRootEntry() + " interrupted by Exception, clearing Model.");
                synchronized(refreshLock) {
                  VcsDirectory currentRoot = modelHolder.getCurrent();
                  // When a scan fails, every subdirectory is removed from the root before the
                  // error is rethrown, so the model does not keep a partly updated tree. A copy of
                  // the set is iterated because removeSubdirectory changes it.
                  Iterator iterator = (new HashSet(currentRoot.getSubdirectories())).iterator();

                  while(iterator.hasNext()) {
                    VcsDirectory subDir = (VcsDirectory)iterator.next();
                    currentRoot.removeSubdirectory(subDir);
                  }
                }

                throw e;
              }
            }
          } finally {
            // The scope listener's enter/exit pairing and the bookkeeper flush happen for each
            // scan root, on success, on skip and on failure.
            listener.exit();
            errorHandler.flush();
          }

          // Notifications go out after refreshLock is released, once for each directory scanned
          // under this root.
          Iterator modifiedIterator = modifiedDirs.iterator();

          while(modifiedIterator.hasNext()) {
            DirectoryNode modifiedDir = (DirectoryNode)modifiedIterator.next();
            notifier.fireEntryProcessed(modifiedDir);
          }
        }
      }

      // After all scan roots, the complete tree is checked. A violation dumps the tree and throws
      // NotFoundException.
      synchronized(refreshLock) {
        VcsDirectory currentRoot = modelHolder.getCurrent();
        verifyTree(currentRoot, currentRoot, false);
      }
    } catch (VcsException e) {
      // The tree is checked even after a failed scan, so a broken invariant is reported before the
      // original VcsException is rethrown.
      synchronized(refreshLock) {
        VcsDirectory currentRoot = modelHolder.getCurrent();
        verifyTree(currentRoot, currentRoot, false);
      }

      throw e;
    } finally {
      notifier.fireNotification(action);
    }
  }

  /**
   * Scans one scan root and returns a pair of the resulting directory and the submodule changes
   * (or null), or returns null when the root is gone. A missing or non-current directory is first
   * created under its parent, replacing any stale one. The set of current and outdated
   * subdirectories is recorded before the update and compared after it to find changes.
   */
  private @Nullable HitResult scanRoot(StateScanner scanner, FileKey modelPath, List filePaths, ScanRanges itemProcessor, ScanBookkeeper errorHandler) throws VcsException {
    VcsDirectory dir3 = NodeLookup.findDirectory(modelPath, true, true, this.modelHolder, this);
    // A directory that is missing, or present but not current, needs its parent in the tree;
    // otherwise the scan root is dropped with an info log.
    if(dir3 == null || !dir3.isCurrent()) {
      VcsDirectory parentState = findNode(modelHolder.getCurrent(), modelPath.requireParent());
      if(parentState == null) {
        refreshLogger.info("Scheduled root directory " + modelPath + " parent is not present anymore.");
        return null;
      }

      NodeContext dir = new NodeContext(modelPath, this, this.nodeFactory.createVcsInfo(this.resolvePath(modelPath), modelPath));
      DirectoryNode modelCache = this.nodeFactory.createDirectoryNode(this.rootPath, modelPath, dir);
      // The scanner decides with the new context whether the directory still exists on disk; if
      // not, no node is added.
      if(!scanner.shouldScanPath(this.resolvePath(modelPath), modelPath, dir)) {
        refreshLogger.info("Scheduled root directory " + modelPath + " is not present anymore" + (dir3 != null?" (it was before)":""));
        return null;
      }

      VcsDirectory newModelPart = VcsDirectory.createChild(parentState, dir, modelCache);
      // A stale directory is swapped in place through the history; a new one is added under the
      // parent, which is then marked changed.
      if(dir3 != null) {
        modelHolder.replaceDirectory(dir3, newModelPart);
      } else {
        parentState.addSubdirectory(newModelPart);
      }

      dir3 = newModelPart;
      errorHandler.markChanged(parentState, false);
    }

    Preconditions.checkNotNull(dir3.getWorkingCopy());
    NodeContext workingCopy = dir3.getWorkingCopy();
    TreeUpdater updater = new TreeUpdater(scanner, this.scanChildren, this.modelHolder, this, this.nodeFactory.getEntryFactory(), workingCopy, this.nodeFactory);
    refreshLogger.trace(" Updating tree for " + modelPath);
    // Scanning the top-level directory updates the main history directly; any other directory gets
    // a child DirectoryHistory chained to the main one.
    DirectoryHistory history = dir3 == this.modelHolder.getCurrent()?this.modelHolder:new DirectoryHistory(dir3, this.modelHolder);
    SubmoduleChanges submoduleChanges;
    // When the scanner declines the path, the directory's whole subtree is updated as one
    // infinite-depth entry with empty ranges, and no submodule changes are reported.
    if(!scanner.shouldScanPath(this.resolvePath(modelPath), modelPath, workingCopy)) {
      errorHandler.markChanged(dir3, false);
      updater.update(new ArrayList(Arrays.asList(new Entry[]{new Entry(modelPath, Depth3.INFINITY)})), new ScanRanges(), errorHandler, history, new ReporterAdapter(this));
      submoduleChanges = null;
    } else {
      Preconditions.check(dir3.getEntry() != null || dir3 == this.modelHolder.getCurrent());
      errorHandler.markChanged(dir3, false);
      // Snapshot taken before the update; it is compared with a fresh snapshot of the directory
      // found again afterwards, because the update may replace it.
      HitResult results1 = collectPaths(dir3);
      updater.update(filePaths, itemProcessor, errorHandler, history, new ReporterAdapter(this));
      VcsDirectory dir2 = NodeLookup.findDirectory(modelPath, true, true, this.modelHolder, this);
      submoduleChanges = dir2 != null?diffPaths(results1, collectPaths(dir2)):null;
    }

    // Root statuses are rebuilt after every scan root, so getRootNodes reflects the latest tree.
    this.rebuildRootNodes();
    return new HitResult(history.getCurrent(), submoduleChanges);
  }

  /**
   * Descends from rootModel into the first subdirectory whose key is an ancestor of, or equal to,
   * modelPath, until the keys match; null when no child covers the path.
   */
  private @Nullable VcsDirectory findNode(VcsDirectory rootModel, FileKey modelPath) {
    if(rootModel.getRevision().equals(modelPath)) {
      return rootModel;
    } else {
      Iterator iterator = rootModel.copySubdirectories().iterator();

      VcsDirectory dir;
      do {
        if(!iterator.hasNext()) {
          return null;
        }

        dir = (VcsDirectory)iterator.next();
      } while(!dir.getRevision().isAncestorOrSelfOf(modelPath));

      return this.findNode(dir, modelPath);
    }
  }

  /**
   * Gathers nodes by depth. EMPTY adds only the directory's entry; FILES also adds its files. Any
   * other depth except INFINITY adds the direct subdirectories' entries. INFINITY recurses into
   * every subdirectory.
   */
  private void collectNodes(@NotNull VcsDirectory path, @NotNull Depth3 m, @Nullable List model, @Nullable List nodes, boolean i, boolean descendIntoRoots) {
    if(path == null) {
      reportNull(29);
    }

    if(m == null) {
      reportNull(30);
    }

    if(nodes != null) {
      nodes.add(path.requireEntry());
    }

    if(m == Depth3.EMPTY) {
      return;
    } else {
      if(model != null) {
        model.addAll(path.getFiles());
      }

      if(m == Depth3.FILES) {
        return;
      } else {
        Iterator iterator = path.getSubdirectories().iterator();

        while(iterator.hasNext()) {
          VcsDirectory dir = (VcsDirectory)iterator.next();
          // At infinite depth, a current subdirectory's entry is added first when collectImmediate
          // is set, and it is descended into only when descendIntoRoots is set.
          if(m == Depth3.INFINITY) {
            if(dir.isCurrent()) {
              if(i && (nodes != null)) {
                nodes.add(dir.requireEntry());
              }

              if(!descendIntoRoots) {
                continue;
              }
            }

            this.collectNodes(dir, Depth3.INFINITY, model, nodes, i, descendIntoRoots);
          } else if(nodes != null) {
            nodes.add(dir.requireEntry());
          }
        }
      }
    }
  }

  /**
   * Checks that each directory's key matches its entry's key and that the entry and all files
   * share the directory's working copy context. It also checks that each child's key sits directly
   * under its parent's key. A child with a different context must be current and lie strictly
   * below the parent's context path. Any violation dumps the tree from rootPart and throws
   * NotFoundException.
   */
  private void verifyTree(VcsDirectory rootPart, VcsDirectory testPart, boolean top) {
    DirectoryNode topModelPart = testPart.requireEntry();
    if(!testPart.getRevision().equals(topModelPart.getKey())) {
      dumpTree(rootPart, 0, this.nodeFactory);
      throw new NotFoundException("dirModelPath", topModelPart.toString());
    } else {
      NodeContext topVcsModelPart = testPart.getWorkingCopy();
      if(topModelPart.getContext() != topVcsModelPart) {
        dumpTree(rootPart, 0, this.nodeFactory);
        throw new NotFoundException("vcsDirModelPath", topModelPart.toString());
      } else {
        Iterator fileIterator = testPart.getFiles().iterator();

        while(fileIterator.hasNext()) {
          FileNode2 file = (FileNode2)fileIterator.next();
          if(file.getContext() != topVcsModelPart) {
            dumpTree(rootPart, 0, this.nodeFactory);
            throw new NotFoundException("fileModelPart", file + "\n" + testPart + "\n" + file.getContext() + "\n" + testPart.getWorkingCopy());
          }
        }

        Iterator childIterator = testPart.getSubdirectories().iterator();

        while(childIterator.hasNext()) {
          VcsDirectory child = (VcsDirectory)childIterator.next();
          FileKey childPath = child.getRevision();
          if(!childPath.getParent().equals(testPart.getRevision())) {
            dumpTree(rootPart, 0, this.nodeFactory);
            throw new NotFoundException("childModelPath", PathUtil.getDisplayPath(testPart.getRevision()) + "\n" + PathUtil.getDisplayPath(childPath));
          }

          NodeContext childVcsModelPart = child.getWorkingCopy();
          if(topVcsModelPart != childVcsModelPart) {
            boolean childRootNode = child.isCurrent();
            boolean ancestor = topVcsModelPart.getPath().isStrictAncestorOf(childVcsModelPart.getPath());
            if(!childRootNode || !ancestor) {
              dumpTree(rootPart, 0, this.nodeFactory);
              throw new NotFoundException("childModelPart", child.getRevision() + ";isRoot=" + childRootNode + ";parentOf=" + ancestor + "\n" + topVcsModelPart + "\n" + topVcsModelPart.getPath() + "\n" + childVcsModelPart + "\n" + childVcsModelPart.getPath());
            }
          }

          // In top mode the walk ends at the first current child reached, as the check for nested
          // scans of a rescanned directory.
          if(child.isCurrent() && top) {
            return;
          }

          this.verifyTree(rootPart, child, top);
        }
      }
    }
  }

  /**
   * Walks the tree in pre-order and keeps the non-null root status of each directory; clearing and
   * refilling happen under the set's monitor, so readers never see a half-built set.
   */
  private void rebuildRootNodes() {
    synchronized(rootNodes) {
      rootNodes.clear();
      Iterator iterator = flattenTree(modelHolder.getCurrent(), new ArrayList()).iterator();

      while(iterator.hasNext()) {
        VcsDirectory dir = (VcsDirectory)iterator.next();
        Status2 root = dir.getRoot();
        if(root != null) {
          rootNodes.add(root);
        }
      }

    }
  }

  /**
   * Compares rootPath with the key of each root status in a copy of the set; a miss logs a warning
   * and returns false.
   */
  private static boolean isRoot(WorkingCopyModel model, FileKey rootPath) {
    Iterator iterator = model.getRootNodes().iterator();

    while(iterator.hasNext()) {
      Status2 info = (Status2)iterator.next();
      if(info.getKey().equals(rootPath)) {
        return true;
      }
    }

    refreshLogger.warn(rootPath + " is not root in " + model.getRootPath());
    return false;
  }

  /**
   * Returns the ranges to scan below path. path itself is always included at EMPTY depth. Each
   * entry keeps its own depth, and any ancestor between path and the entry that is not yet present
   * is added at EMPTY depth. Every path must lie at or below path.
   */
  private static List expandRanges(FileKey path, List entries) {
    RangeSet ranges = new RangeSet();
    ranges.put(path, Depth3.EMPTY);
    Iterator entryIterator = entries.iterator();

    while(entryIterator.hasNext()) {
      Entry entry = (Entry)entryIterator.next();
      FileKey modelPath = entry.getPath();
      Preconditions.check(path.isAncestorOrSelfOf(modelPath));
      // Ancestors are walked in the reverse of PathUtil.getAncestors' order, stopping at the first
      // one already in the set.
      Iterator ancestorIterator = Lists.reversed(PathUtil.getAncestors(modelPath)).iterator();

      while(ancestorIterator.hasNext()) {
        FileKey itemPath = (FileKey)ancestorIterator.next();
        if(ranges.contains(itemPath)) {
          break;
        }

        Preconditions.check(path.isAncestorOrSelfOf(itemPath));
        ranges.put(itemPath, Depth3.EMPTY);
      }

      Depth3 depth = entry.getDepth();
      ranges.add(new Entry(modelPath, depth));
    }

    return ranges.getEntries();
  }

  /**
   * Visits every directory at or below path in pre-order, passing its entry, a read-only view of
   * its files, its child entries and its parent's entry (null for the top). Directories above path
   * are only walked through to reach it.
   */
  private static void visitTree(FileKey path, VcsDirectory dir, TreeVisitor visitor) {
    FileKey currentPath = dir.getRevision();
    boolean isAnchestorOrSelf = path.isAncestorOrSelfOf(currentPath);
    if(isAnchestorOrSelf) {
      ArrayList childEntries = new ArrayList();
      Iterator iterator = dir.getSubdirectories().iterator();

      while(iterator.hasNext()) {
        VcsDirectory child = (VcsDirectory)iterator.next();
        childEntries.add(child.requireEntry());
      }

      boolean shouldContinue = visitor.visit(dir.requireEntry(), Collections.unmodifiableCollection(dir.getFiles()), childEntries, dir.getParent() != null?dir.getParent().requireEntry():null);
      // A visitor returning false skips the descendants of that directory only; its siblings are
      // still visited.
      if(!shouldContinue) {
        return;
      }
    }

    // Descending is needed both inside the target subtree and on the directories that strictly
    // contain path, so the search can reach it.
    if(isAnchestorOrSelf || currentPath.isStrictAncestorOf(path)) {
      Iterator iterator = dir.getSubdirectories().iterator();

      while(iterator.hasNext()) {
        VcsDirectory subDir = (VcsDirectory)iterator.next();
        visitTree(path, subDir, visitor);
      }
    }

  }

  /**
   * Appends dir and then each subtree in pre-order to the given list and returns that same list.
   */
  private static List flattenTree(VcsDirectory dir, List flattenedTree) {
    flattenedTree.add(dir);
    Iterator iterator = dir.getSubdirectories().iterator();

    while(iterator.hasNext()) {
      VcsDirectory subDir = (VcsDirectory)iterator.next();
      flattenTree(subDir, flattenedTree);
    }

    return flattenedTree;
  }

  /**
   * Logs one line for each directory, then recurses into its subdirectories before logging its own
   * files. Each level is indented one more space and files one space deeper than their directory.
   */
  private static void dumpTree(VcsDirectory dir, int indent, NodeFactory nodeFactory) {
    modelLogger.info(indent(indent) + "D" + nodeFactory.describeDirectory(dir.requireEntry()) + " " + dir.getRevision() + " " + dir.getWorkingCopy());
    Iterator iterator = dir.getSubdirectories().iterator();

    while(iterator.hasNext()) {
      VcsDirectory subDir = (VcsDirectory)iterator.next();
      dumpTree(subDir, indent + 1, nodeFactory);
    }

    iterator = dir.getFiles().iterator();

    while(iterator.hasNext()) {
      FileNode2 file = (FileNode2)iterator.next();
      modelLogger.info(indent(indent + 1) + "F" + nodeFactory.describeFile(file) + " " + file.getRepoPath() + " " + dir.getWorkingCopy());
    }

  }

  /**
   * Builds a string of indent spaces, so indent(3) gives three spaces and zero or a negative value
   * gives an empty string.
   */
  private static String indent(int indent) {
    StringBuilder result = new StringBuilder();

    for(int i = 0; i < indent; ++i) {
      result.append(" ");
    }

    return result.toString();
  }

  /**
   * Breadth-first walk below root, root itself excluded, that splits every descendant directory
   * key into the first set (current) or the second set (not current).
   */
  private static HitResult collectPaths(VcsDirectory root) {
    HashSet currentSet = new HashSet();
    HashSet outdatedSet = new HashSet();
    ArrayList dirQueue = new ArrayList();
    dirQueue.add(root);

    while(!dirQueue.isEmpty()) {
      VcsDirectory currentDir = (VcsDirectory)dirQueue.remove(0);
      if(currentDir != root) {
        FileKey dirPath = currentDir.getRevision();
        if(currentDir.isCurrent()) {
          currentSet.add(dirPath);
        } else {
          outdatedSet.add(dirPath);
        }
      }

      dirQueue.addAll(currentDir.getSubdirectories());
    }

    return new HitResult(currentSet, outdatedSet);
  }

  /**
   * Reports removed keys as those current before but not now. Added keys are current now, were
   * outdated before and were not current before. Example: before current {a}, outdated {b, c}; now
   * current {b} gives removed {a}, added {b}. Returns null when both sets are empty.
   */
  private static SubmoduleChanges diffPaths(HitResult before, HitResult now) {
    HashSet removedPaths = new HashSet((Collection)before.first);
    removedPaths.removeAll((Collection)now.first);
    HashSet addedPaths = new HashSet((Collection)now.first);
    addedPaths.retainAll((Collection)before.second);
    addedPaths.removeAll((Collection)before.first);
    return addedPaths.size() <= 0 && removedPaths.size() <= 0?null:new SubmoduleChanges(addedPaths, removedPaths);
  }

  private static void reportNull(int code) {
    String messageFormat;
    switch(code) {
    case 10:
    case 11:
    case 25:
    case 26:
      messageFormat = "@NotNull method must not return null";
      break;
    default:
      messageFormat = "Argument %s for @NotNull parameter must not be null";
    }

    Object[] formatArgs;
    switch(code) {
    case 10:
    case 11:
    case 25:
    case 26:
      formatArgs = new Object[0];
      break;
    default:
      formatArgs = new Object[1];
    }

    // Maps each argument code to the position put into the message; codes without their own case,
    // such as 0, 9 or 22, give position "0".
    switch(code) {
    case 1:
    case 23:
    case 28:
      formatArgs[0] = "3";
      break;
    case 2:
    case 15:
    case 24:
      formatArgs[0] = "4";
      break;
    case 3:
    case 16:
      formatArgs[0] = "5";
      break;
    case 4:
    case 17:
      formatArgs[0] = "6";
      break;
    case 5:
      formatArgs[0] = "7";
      break;
    case 6:
    case 19:
      formatArgs[0] = "9";
      break;
    case 7:
    case 20:
      formatArgs[0] = "10";
      break;
    case 8:
    case 21:
      formatArgs[0] = "11";
      break;
    case 10:
    case 11:
    case 25:
    case 26:
      break;
    case 13:
    case 30:
      formatArgs[0] = "1";
      break;
    case 14:
      formatArgs[0] = "2";
      break;
    case 18:
      formatArgs[0] = "8";
      break;
    default:
      formatArgs[0] = "0";
    }

    String message = String.format(messageFormat, formatArgs);
    RuntimeException exception;
    switch(code) {
    case 10:
    case 11:
    case 25:
    case 26:
      exception = new IllegalStateException(message);
      break;
    default:
      exception = new IllegalArgumentException(message);
    }

    throw exception;
  }
}
