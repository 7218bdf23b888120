/*
 * Scans one directory node by sending either a core Subversion status run or, for a base
 * Subversion does not manage, a plain disk walk into a LocalStatusCollector. When a shared index
 * is given, a recording listener first copies each status into that index. processNode refills the
 * touched-path set that markNode later passes to changelist assignment, so markNode sees only the
 * paths of the most recent processNode call. describe filters a merge result's files and
 * directories and recomputes its dirty and unassigned states against an index of conflict paths to
 * change sets, which is built once per scanner. commit disposes of the session.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LocalScanner implements StateScanner {

  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.model.local");


  private final StateGuard monitor;
  private final ScanOptions2 options;
  private final ChangeSetRegistry workingCopy;
  private final Map wcIndex;
  private final Set ignoredPaths;
  private final WorkingCopy coreScanner;
  private final ChangelistService notifier;
  private final SvnSession svnClient;
  private final RangeSet pathList;
  private final ChangeSets resultCache;
  private final RepoPath2 scanRoot;
  private final Map resultsByRoot;
  private final StateBuilder scanState;
  private final NodeBuilder dirtyTracker;
  /**
   * Filled by the collector during processNode and read by markNode; cleared at the start of each
   * processNode call.
   */
  private final Set touchedPaths;
  private final ColumnSet scanRequest;
  /**
   * Built on the first describe call from the registry and then reused, so later registry changes
   * are not seen by this scanner.
   */
  private Map cachedIndex;


  public LocalScanner(
      @NotNull ColumnSet scanRequest,
      @Nullable ChangeSetRegistry workingCopy,
      @Nullable StateGuard monitor,
      @NotNull ChangeSets resultCache,
      @Nullable Map wcIndex,
      @Nullable ChangelistService notifier,
      @NotNull Set ignoredPaths,
      @NotNull ScanOptions2 options,
      @Nullable WorkingCopy coreScanner,
      @NotNull SvnSession svnClient,
      @NotNull RangeSet pathList,
      @NotNull RepoPath2 scanRoot,
      @NotNull Map resultsByRoot) {

    this.touchedPaths = new HashSet();

    this.coreScanner = coreScanner;
    this.svnClient = svnClient;
    this.pathList = pathList;
    this.scanRoot = scanRoot;
    this.resultsByRoot = resultsByRoot;
    scanState = new StateBuilder();
    dirtyTracker = new NodeBuilder();
    this.resultCache = resultCache;
    this.options = options;
    // scanRequest is the only argument checked for null here; the nullable ones are tested where
    // they are used.
    this.scanRequest = (ColumnSet) Preconditions.checkNotNull(scanRequest);
    this.workingCopy = workingCopy;
    this.notifier = notifier;
    this.monitor = monitor;
    this.wcIndex = wcIndex;
    this.ignoredPaths = ignoredPaths;
  }

  public void prepare() {
  }

  @SneakyThrows
  @NotNull
  public RangeSet processNode(RangeSet ranges, DirectoryNode node, final StateLookup stateLookup,
      EntryReporter reporter, ScanContext filter, ChangeSink sink, NodeContext nodeContext) throws VcsException {
    touchedPaths.clear();
    // Whether the file system at the node's path ignores case decides how the ranges match entry
    // paths.
    boolean caseInsensitive = WorkingCopy.isCaseInsensitive(node.getStatus().getPath());
    WcRanges wcRanges = new WcRanges(ranges.getEntries(), caseInsensitive);
    FileKey path = node.getRepoPath().getPath();
    RepoPath2 repoPath = RepoPath2.append(node.getModel().getNodeInfo(), path);

    LocalStatusCollector scanner = new LocalStatusCollector(repoPath, wcRanges, stateLookup, filter, sink, nodeContext,
        ScanFlags.of(true), scanRequest, options, touchedPaths, ignoredPaths, pathList,
        coreScanner != null ? coreScanner.getOptions() : StatusOptions.DEFAULT);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Scanning " + node.getRepoPath() + " for " + ranges);
    }
    long tStart = System.currentTimeMillis();
    boolean recursive = options.isRecursive();
    TreeWalkListener listener;
    // With a shared index, every status is recorded under this node's path before it reaches the
    // collector; without one, the collector listens directly.
    if (wcIndex != null) {
      listener = new RecordingScanListener(path, wcIndex, scanner);
    } else {
      listener = scanner;
    }
    Path base = node.getStatus().getPath();
    // Without a core scanner and outside any managed working copy, the disk walk runs instead.
    // That branch skips the timing log, the reporter map and the result cache, and it returns the
    // input ranges unchanged.
    if (coreScanner == null && !WorkingCopy.isManaged(base, svnClient)) {
      return walkUnversioned(base, ranges, listener);
    }
    RangeSet result;
    try {
      if (coreScanner == null) {
        // A versioned directory below its working copy's root: the core scan starts only at a root.
        throw new SvnFailure(describeNoRoot(base, svnClient));
      }
      // The core scan polls the guard through the adapter, so a pending or completed guard stops
      // it. Its reporter is stored per node path in the map the factory shares with every scanner.
      result = coreScanner.run(ranges, recursive, listener, new CancelFlagAdapter(monitor));
      UpdateReporter updateReporter = coreScanner.getReporter();
      resultsByRoot.put(path, updateReporter);
    } catch (SubversionException e) {
      // An ignorable failure is classified by the guard's state. If the guard is neither pending
      // nor complete, the failure is logged and becomes NotFoundException. If it is complete, it
      // becomes ScanAbortedException. If it is only pending, it becomes ScanInterruptedException
      // carrying the requested paths. Every other failure is wrapped as VcsException.
      if (CacheException.isIgnorable(e)) {
        boolean complete = monitor.isComplete();
        if (!monitor.isPending() && !complete) {
          LOG.error(e);
          throw new NotFoundException("pauseOrCancelled");
        }
        if (complete) {
          throw new ScanAbortedException(e);
        }
        throw new ScanInterruptedException(e.getMessage(), Collections.emptySet(), ranges.getPaths());
      } else {
        throw new VcsException(e);
      }
    }
    // Milliseconds divided by 1000d, so 2500 ms is logged as 2.5 seconds.
    LOG.debug("  Core scanning took " + (System.currentTimeMillis() - tStart) / 1000d + " seconds.");
    // Only nodes in which the collector found changes are added to the shared result cache.
    if (scanner.hasChanges()) {
      resultCache.addEntry(node.getRepoPath());
    }
    return result;
  }

  /**
   * Why a versioned directory below its working copy's root cannot be scanned, naming the root to
   * open instead.
   */
  static String describeNoRoot(Path base, ClientFactory client) {
    return "'" + base + "' is no working copy root, but a directory of the working copy '"
        + WorkingCopy.resolveRoot(base, client) + "'. Open the working copy's root directory instead.";
  }

  /**
   * A base that Subversion does not manage: all that lies below it on disk is reported as
   * unversioned, and a working copy found there as a nested root, which gets a scan of its own.
   */
  private RangeSet walkUnversioned(Path root, RangeSet ranges, TreeWalkListener listener) throws IOException {
    Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
      @Override
      public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
        FileKey path = PathUtil.relativize(root, dir);
        // The walk root itself never counts as nested. A subdirectory counts as nested only if it
        // holds an admin directory and Subversion confirms it as a working copy root.
        boolean nested = !path.isRoot() && Files.exists(dir.resolve(SvnAdminDirectory.ADMIN_DIRECTORY_NAME))
            && WorkingCopy.isWorkingCopyRoot(dir, svnClient);
        listener.onStatus(FileStatus.create(root, path, null, EntryPresence.NORMAL, -1, null, null, Boolean.TRUE, null,
            null, null, nested ? ItemOrigin.NESTED_WORKING_COPY : ItemOrigin.REGULAR, false, false));
        // A nested root is reported but its contents are skipped, leaving them to its own scan.
        return nested ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
      }

      @Override
      public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        // Files are reported through onLockInfo as entry-based statuses, while directories,
        // including the root, are reported through onStatus.
        listener.onLockInfo(DirStatus.createFromEntry(root, PathUtil.relativize(root, file), null, EntryPresence.NORMAL,
            false, null));
        return FileVisitResult.CONTINUE;
      }
    });
    return ranges;
  }

  public boolean shouldScanPath(Path path, FileKey base, NodeContext nodeContext) {
    // Only this scanner's own root is accepted. After setting the node's status the method always
    // answers true.
    Preconditions.check(base.equals(scanRoot.getPath()));
    nodeContext.setStatus(LocalScannerFactory.statusOf(path, scanRoot, svnClient));
    return true;
  }

  public PartitionResult describe(MergeResult g) {
    if (cachedIndex == null) {
      cachedIndex = buildIndex(workingCopy);
    }
    scanState.start(g.getEntry(), g.getWorkingCopy());
    // A modified merge result whose builder starts dirty has the dirty flag cleared before the
    // states are recomputed.
    if (scanState.isDirty() && g.isModified()) {
      scanState.setDirty(false);
    }
    List directories = new ArrayList(g.getDirectories());
    // A removed directory stays in the list only when it is versioned and of kind REMOVED. Removed
    // directories with no status, marked unversioned, or of another kind are dropped.
    for (DirectoryNode dir : (List<DirectoryNode>) g.getRemoved()) {
      if (isIncludedEntry(dir, dir.getKind() == SvnNodeKind.REMOVED)) {
        directories.remove(dir);
      }
    }
    List files = new ArrayList();
    List added = g.getAdded();
    for (FileNode2 file : (Collection<FileNode2>) g.getFiles()) {
      // An added dirty file is rebuilt with its dirty flag cleared before the filter below. The
      // filter keeps an added file only if it is versioned and its change kind is DELETED.
      if (added.contains(file)) {
        if (file.isDirty()) {
          dirtyTracker.start(file, g.getWorkingCopy());
          dirtyTracker.setDirty(false);
          file = dirtyTracker.build();
        }
        if (isIncludedEntry(file, file.getChangeKind() == CollectionUtils.DELETED)) {
          continue;
        }
      }
      files.add(file);
    }
    // The states are computed from the filtered lists, so dropped entries do not count as changed.
    updateFlags(scanState, files, directories, cachedIndex);
    return new PartitionResult(scanState.build(), files, directories);
  }

  public boolean isFiltered(DirectoryNode node) {
    SvnNodeKind kind = node.getKind();
    return kind == SvnNodeKind.IGNORED || kind == SvnNodeKind.EXCLUDED;
  }

  public boolean isConflicting(DirectoryNode node) {
    // Scanners without a core working copy, meaning non-root or unmanaged bases, never report
    // conflicts.
    if (coreScanner == null) {
      return false;
    }
    return Status2.isConflicting(node);
  }

  public void markNode(DirectoryNode node) throws VcsException {
    NodeContext nodeContext = node.getContext();
    // Changelists are assigned only when both a registry and a notifier exist, using the paths
    // touched by the last processNode call.
    if (workingCopy != null && notifier != null) {
      try {
        notifier.assignChangelists(nodeContext, workingCopy, touchedPaths, new ChangeFilter(), svnClient);
      } catch (SubversionException e) {
        throw new VcsException(e);
      }
    }
  }

  public void commit() {
    svnClient.dispose();
  }

  public boolean isEmpty() {
    return false;
  }

  /**
   * Maps every conflict path to the change set that lists it. If a path appears in two change
   * sets, the one later in registry order wins. A null registry gives an empty map. The registry
   * lock is held so the change sets are not altered during the loop.
   */
  public static Map buildIndex(@Nullable ChangeSetRegistry registry) {
    Map index = new HashMap();
    if (registry == null) {
      return index;
    }
    synchronized (registry.getLock()) {
      for (OperationResult changeSet : (List<OperationResult>) registry.getChangeSets()) {
        for (RepoPath2 path : (Set<RepoPath2>) changeSet.getConflicts()) {
          index.put(path, changeSet);
        }
      }
    }
    return index;
  }

  /**
   * Returns true for an entry with no status or one explicitly marked unversioned. Otherwise it
   * returns the negation of matchesKind. For example, a versioned entry that matches gives false
   * and is kept by the callers.
   */
  private static boolean isIncludedEntry(FileNode node, boolean matchesKind) {
    Status2 status = node.getStatus();
    if (status != null && !Boolean.FALSE.equals(status.isVersioned())) {
      return !matchesKind;
    }
    return true;
  }

  /**
   * dirty combines an active pending state with any changed file or dirty directory. The
   * unassigned state combines being orphaned (pending active, root missing from the index) with
   * any changed file whose path is missing from the index or any directory with an unassigned
   * state. For example, pending active, root absent, and one changed file present in the index
   * give of(true, true) and of(true, false). The builder is written only when a state differs.
   */
  public static void updateFlags(StateBuilder builder, Collection files, Collection directories, Map changeSetsByPath) {
    OperationResult changeSet = changeSetsByPath != null ? (OperationResult) changeSetsByPath.get(builder.getRoot()) : null;
    boolean hasPending = builder.getPending() != null && builder.getPending().isActive();
    boolean orphaned = hasPending && changeSet == null;
    boolean changed = false;
    boolean unassigned = false;
    for (FileNode2 file : (Collection<FileNode2>) files) {
      boolean flag = file.getChangeKind().isChanged();
      changed |= flag;
      unassigned |= flag && (changeSetsByPath == null || !changeSetsByPath.containsKey(file.getRepoPath()));
    }
    for (DirectoryNode dir : (Collection<DirectoryNode>) directories) {
      changed |= dir.getDirtyState() != ChangeState.NONE;
      unassigned |= dir.getUnassignedState() != ChangeState.NONE;
    }
    ChangeState dirty = ChangeState.of(hasPending, changed);
    ChangeState dirtyUnassigned = ChangeState.of(orphaned, unassigned);
    if (dirty != builder.getChangeState() || dirtyUnassigned != builder.getUnassignedState()) {
      builder.setStates(dirty, dirtyUnassigned);
    }
  }

}
