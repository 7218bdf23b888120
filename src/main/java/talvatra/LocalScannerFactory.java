/*
 * Builds one LocalScanner per base directory. All scanners created by one factory share the result
 * cache, ignored-path set, path set and reporter map that the factory creates. createScanner turns
 * the requested paths into ranges, opens a session configured from the repository settings, and
 * creates a core working copy only when the base is a working copy root. Otherwise the scanner
 * receives null and either walks the disk or reports which root to open. statusOf derives a node
 * status from Subversion info. The status options come from the kinds of the requested columns.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LocalScannerFactory implements ScannerFactory {

  private static final Logger2 log = LoggerFactory.getLogger("talvatra.model.local.factory");

  private final SettingsProvider repository;
  private final RegistryHolder workingCopyProvider;
  private final StateGuard monitor;
  private final ChangelistService notifier;
  private final ScanOptions2 options;
  private final ChangeSets resultCache;
  private final Set ignoredPaths;
  private final RangeSet pathSet;
  private final Map knownIndex;
  private final RepoRoot rootFactory;
  private final SvnSession clientFactory;
  private final Map indexCache;


  public LocalScannerFactory(
      @Nullable RegistryHolder workingCopyProvider,
      SettingsProvider repository,
      @Nullable StateGuard monitor,
      @Nullable ChangelistService notifier,
      @NotNull ScanOptions2 options,
      @Nullable Map knownIndex,
      @NotNull SvnSession clientFactory,
      @NotNull RepoRoot rootFactory) {
    // Receives one update reporter per scanned node path from every scanner, and is wrapped by
    // createIndexView.
    this.indexCache = new HashMap();
    this.repository = repository;
    this.workingCopyProvider = workingCopyProvider;
    this.monitor = monitor;
    this.notifier = notifier;
    this.options = options;
    this.knownIndex = knownIndex;
    this.rootFactory = rootFactory;
    this.resultCache = new ChangeSets();
    this.ignoredPaths = new HashSet();
    this.pathSet = new RangeSet();
    this.clientFactory = clientFactory;
  }

  @NotNull
  public StateScanner createScanner(FileKey base, WorkingCopyModel model, List pathsToScan, LocalState localState,
      boolean filter) {
    log.debug("createScanner: (base=" + base + ", pathsToScan=" + pathsToScan + ")");
    ChangeSetRegistry registry = workingCopyProvider != null ? workingCopyProvider.getRegistry() : null;
    Path path = model.resolvePath(base);
    StatusOptions op = buildPropertyFlags(options.getRequest());
    StatusOptionsHolder holder = new StatusOptionsHolder(op);
    RangeSet ranges = new RangeSet();
    for (Entry m : (List<Entry>) pathsToScan) {
      // Each requested path is joined to the base and kept at its own depth. Every parent returned
      // by PathUtil.getParents is added at empty depth, so a parent covers only itself. For
      // example, base a with entry b/c gives a/b/c at its depth plus its parents at EMPTY.
      FileKey path2 = (FileKey) Preconditions.checkNotNull(base.append(m.getPath()));
      ranges.add(new Entry(path2, m.getDepth()));
      for (FileKey child : (List<FileKey>) PathUtil.getParents(path2)) {
        ranges.add(new Entry(child, Depth3.EMPTY));
      }
    }
    SvnSession session = clientFactory.withSettings(repository.getConfiguration());
    WorkingCopy wc;
    // A base below a working copy root, or one outside any working copy, gets no core scanner.
    if (WorkingCopy.isWorkingCopyRoot(path, session)) {
      wc = WorkingCopy.create(path, model.getRootPath(), holder, session);
    } else {
      wc = null;
    }
    return new LocalScanner(options.getRequest(), registry, monitor, resultCache, knownIndex, notifier, ignoredPaths,
        options, wc, session, pathSet, RepoPath2.append(model.getNodeInfo(), base), indexCache);
  }

  public void skipPath(Path path, FileKey base, NodeContext nodeContext) {
    nodeContext.setStatus(Status2.statusOf(path, base, new RepoPath2(base, rootFactory)));
  }

  public ChangeSets getResultCache() {
    return resultCache;
  }

  public RangeSet getPathSet() {
    return pathSet;
  }

  public LocalStateCache createIndexView(boolean z) {
    return new LocalStateCache(indexCache, z);
  }

  /**
   * Info comes from a new session. The status is marked managed only when the info yields a
   * resolver and the path is a directory. A SubversionException gives an unmanaged status with
   * neither resolver nor URL.
   */
  public static Status2 statusOf(Path path, RepoPath2 repoPath, SvnSession session) {
    WcLocation location = WcLocation.create(path, "");
    try {
      Info info = session.createSession().getInfo(path);
      ConflictResolver2 resolver = info != null ? ConflictResolver2.fromInfo(info) : null;
      SvnUrl url = info != null && info.getUrl() != null ? SvnUrl.parseNormalized(info.getUrl()) : null;
      if (resolver == null || !Files.isDirectory(path)) {
        return new Status2(path, location, false, null, resolver, repoPath);
      }
      return new Status2(path, location, true, url, resolver, repoPath);
    } catch (SubversionException e) {
      return new Status2(path, location, false, null, null, repoPath);
    }
  }

  /**
   * Each of the three flags is set when any requested column has that kind. Repeated kinds
   * collapse in the set.
   */
  private static StatusOptions buildPropertyFlags(ColumnSet columns) {
    List items = columns.getItems();
    Set kinds = new HashSet();
    for (Column2 column : (List<Column2>) items) {
      kinds.add(column.getKind());
    }
    boolean hasProperties = kinds.contains(ColumnKind.properties);
    boolean hasFileSize = kinds.contains(ColumnKind.fileSize);
    boolean hasModificationTime = kinds.contains(ColumnKind.fileModificationTime);
    return new StatusOptions(hasProperties, hasFileSize, hasModificationTime);
  }

}
