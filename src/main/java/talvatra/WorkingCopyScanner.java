/*
 * Scans a Subversion working copy over a set of path ranges and reports every node it finds to a
 * TreeWalkListener. The constructor reads the root's info and derives three range sets from the
 * requested ranges: wcRanges says what may be reported, scanRanges says which paths get a status
 * call, and depthRanges gives each call its depth. read() runs one status call per scanRanges
 * entry, parents first. Its callback records repository paths, drops moved-out nodes, defers
 * unversioned or external directories and reports the rest. scanPostponed() then gathers
 * svn:externals from scanned directories and from parent directories, settles file externals and
 * walks the deferred directories on disk. read() returns the ranges actually reported, and
 * getResult() packages the copied paths, changed paths and file externals gathered along the way.
 */
package talvatra;

import lombok.SneakyThrows;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.InheritedProplistCallback;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import org.apache.subversion.javahl.types.Status.Kind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds mutable state that read() fills: postponed, skipped and copied paths, properties, URLs and
 * externals. Call getResult() only after read() has returned.
 */
class WorkingCopyScanner {

  static final Logger2 log = LoggerFactory.getLogger("talvatra.core.status.scan");

  private final Path localPath;
  private final Path rootPath;
  final CancelCheck cancelToken;
  private final ClientFactory clientFactory;
  final SvnOperations svnClient;
  private final RepoRoot scanTarget;
  final Path workingCopyRoot;
  private final CancellableNotifyHandler contextCallbacks;
  final StatusOptions scanOptions;
  /**
   * Directories that status reported as unversioned or external. scanPostponed walks them later,
   * and isPostponed skips any range at or below them.
   */
  private final List postponedDirs;
  /**
   * Ignored paths. isSkipped makes read() pass over any range at or below one of them.
   */
  private final Set skippedPaths;
  /**
   * Maps a working-copy path to the repository path taken from its status URL. reportStatus reads
   * the parent's entry to detect switched directories, and scanPostponed reads it to resolve
   * externals.
   */
  private final Map urlsByPath;
  private final Info rootInfo;
  private final String reposRootUrl;
  final ConflictResolver2 repoContext;
  private final RangeSet scanRanges;
  final RangeSet depthRanges;
  final WcRanges wcRanges;
  /**
   * Set when the working copy's file system ignores case. Externals, wcRanges and isAuxiliary then
   * compare normalized paths.
   */
  private final boolean normalizedPaths;
  /**
   * The path and depth of every node actually reported. read() returns this set.
   */
  private final RangeSet resultRanges;
  private final boolean walkUnmanaged;
  final TreeWalkListener statusHandler;
  private final Set copiedPaths;
  private final Set changedPaths;
  /**
   * Working-copy path to its loaded properties and, for the root only, its inherited properties.
   * storePropertyData fills it.
   */
  private final Map propsByPath;
  final ExternalsMap externalsByPath;
  /**
   * File externals. reportFile adds each key with a null value, and scanPostponed later sets its
   * definition or removes the key.
   */
  final Map fileExternals;
  /**
   * The last directory seen with a moved-to path. isMovedOut treats deleted nodes at or under it
   * as moved out.
   */
  private FileKey movedToPath;

  /**
   * Rebuilds the ranges so that a range stays only if it names the root, names an existing real
   * directory, or names a path that does not exist. A path that does not exist keeps its range and
   * also adds its parent at immediates. An existing non-directory is replaced by its parent at
   * immediates, so a range on a/f.txt becomes a at immediates. A symlink counts as a
   * non-directory, because links are not followed.
   */
  public static RangeSet dropNonDirectories(RangeSet ranges, Path rootPath) {

    RangeSet r = new RangeSet();

    for (Entry entry : (List<Entry>) ranges.getEntries()) {
      final FileKey path = entry.getPath();
      if (FileKey.ROOT.equals(path)) {
        r.add(entry);
      } else {
        Path localPath;
        try {
          localPath = rootPath.resolve(path.getRelativePath());
        } catch (InvalidPathException ex) {
          log.error(ex.getMessage(), ex);
          r.put(FileKey.ROOT, Depth3.INFINITY);
          continue;
        }
        // A missing path keeps its range and also scans its parent. The continue on the next
        // branch drops the entry itself.
        if (!Files.exists(localPath)) {
          r.put(path.getParent(), Depth3.IMMEDIATES);
        } else if (!Files.isDirectory(localPath, new LinkOption[] {LinkOption.NOFOLLOW_LINKS})) {
          r.put(path.getParent(), Depth3.IMMEDIATES);
          continue;
        }
        r.add(entry);
      }
    }

    return RangeSet.of(r.getEntries());
  }

  @SneakyThrows
  public WorkingCopyScanner(
    ClientFactory clientFactory,
    Path localPath,
    Path rootPath,
    @NotNull CancelCheck cancelToken,
    StatusOptions scanOptions,
    RangeSet ranges,
    @NotNull TreeWalkListener statusHandler,
    boolean walkUnmanaged)
  {
    this.postponedDirs = new ArrayList();
    this.skippedPaths = new HashSet();
    this.urlsByPath = new HashMap();
    this.resultRanges = new RangeSet();
    this.copiedPaths = new HashSet();
    this.changedPaths = new HashSet();
    this.propsByPath = new HashMap();

    this.localPath = localPath;

    this.rootPath = rootPath;
    this.cancelToken = cancelToken;
    this.contextCallbacks = new CancellableNotifyHandler(cancelToken);
    this.clientFactory = clientFactory;
    // The session receives a handler built on the cancel token, so the same token reaches the
    // session's callbacks.
    this.svnClient = clientFactory.createSession(this.contextCallbacks);
    this.scanOptions = scanOptions;
    this.statusHandler = statusHandler;
    this.walkUnmanaged = walkUnmanaged;

    this.scanTarget = new RepoRoot(localPath, "");
    this.workingCopyRoot = PathNames.toPath(this.scanTarget.getPath());
    this.rootInfo = this.svnClient.getInfo(this.workingCopyRoot);
    // A null info means the path is not part of a working copy, so no scan can be set up.
    if (this.rootInfo == null) {
      String msg = String.format("The node '%s' is not in the working copy", new Object[] { this.workingCopyRoot });

      throw new CacheException(msg, 155007);
    } else {
      this.reposRootUrl = this.rootInfo.getReposRootUrl();
      this.repoContext = ConflictResolver2.fromInfo(this.rootInfo);
      this.normalizedPaths = WorkingCopy.isCaseInsensitive(this.workingCopyRoot);
      this.externalsByPath = new ExternalsMap(this.normalizedPaths);
      this.fileExternals = new HashMap();
      // The order matters: wcRanges and scanRanges both come from the filtered ranges, and
      // depthRanges is built from scanRanges.
      RangeSet p1 = dropNonDirectories(ranges, this.workingCopyRoot);
      this.wcRanges = new WcRanges(p1.getEntries(), this.normalizedPaths);
      this.scanRanges = addParentRanges(p1);
      this.depthRanges = addParentsAsEmpty(this.scanRanges);
    }
  }

  public RangeSet read() {
    if (log.isDebugEnabled()) {
      log.debug("Calling read for root: " + this.workingCopyRoot + ". wcRanges: " + this.wcRanges);
    }

    long start = System.currentTimeMillis();
    // Every range gets a status call, parents first: the ancestors added by addParentRanges are
    // reported by their own calls (at the depth depthRanges gives them) before their children.
    List<Entry> leafs = Lists.sorted(this.scanRanges.getEntries(), (a, b) -> NodeFilter.COMPARATOR.compare(a.getPath(), b.getPath()));
    Iterator iterator = leafs.iterator();

    // The outer loop runs once. The return after scanPostponed ends it on the first pass.
    while (true) {
      while (iterator.hasNext()) {
        Entry entry = (Entry) iterator.next();
        FileKey path = entry.getPath();
        // A range under a postponed or skipped directory is left out. Its subtree was already
        // handled by the parent's call, or will be walked by scanPostponed.
        if (!this.isPostponed(path) && !this.isSkipped(path)) {
          // Properties must be loaded before the status call, because the callback looks them up
          // in propsByPath when it reports a node.
          if (this.scanOptions.isDetailed()) {
            doNothing();
            this.loadProperties(entry);
          }

          this.getStatusFromPath(entry);
        }
      }

      // lap marks the end of the status pass. The log line then shows both the total time and the
      // time spent before the postponed work.
      long lap = System.currentTimeMillis();
      this.scanPostponed();
      long end = System.currentTimeMillis();
      log.info("Scanning " + this.scanTarget.getPath() + " " + (leafs.size() > 10 ? leafs.subList(0, 10) + "..." : leafs) + " took " + (end - start) + "ms (lap=" + (lap - start) + ", properties=" + this.scanOptions.isDetailed() + ", file-system-data=" + this.scanOptions.isAnyExtra() + ")");
      return this.resultRanges;
    }
  }

  /**
   * Returns an UpdateReporter built from the sets that read() filled, so these sets are empty if
   * read() has not run.
   */
  public UpdateReporter getResult() {
    return new UpdateReporter(this.workingCopyRoot, this.copiedPaths, this.changedPaths, this.fileExternals, this.clientFactory, this.repoContext);
  }

  /**
   * Runs one status call for a range and handles each node status in a callback. The call's depth
   * comes from depthRanges; a path without a depth there is an error, since every scanRanges entry
   * should have one.
   */
  @SneakyThrows
  private void getStatusFromPath(final Entry entry) {
    if (log.isDebugEnabled()) {
      log.debug("getStatusFromPath for " + entry);
    }

    final FileKey localPath = entry.getPath();
    RepoPath2 target = new RepoPath2(localPath, this.scanTarget);
    // The three flags are passed by position to the status call that follows.
    boolean getAll = true;
    boolean noIgnore = true;
    boolean ignoreExternals = true;
    Depth3 expected = this.depthRanges.getDepth(localPath);
    if (expected == null) {
      throw new CacheException2("Can't find depth for " + localPath + ". rangesExtendedWithImmediates: " + this.depthRanges + "rangesExtendedWithParentsEmpty: " + this.scanRanges);
    } else {
      try {
        // Keeps every status seen so far, only so that they can be logged if handling one of them
        // fails.
        final List<Status> statuses = new ArrayList();
        this.svnClient.status(target,
                expected,
                false,
                getAll,
                noIgnore,
                ignoreExternals,
                null,
                (path, nodeStatus) -> {
                  FileKey relPath = this.toRelativePath(path, false);
                  if (WorkingCopyScanner.log.isTraceEnabled()) {
                    WorkingCopyScanner.log.trace("  " + path + ": relPath=" + relPath + ";nodeStatus=" + nodeStatus.getNodeStatus() + ";nodeKind=" + nodeStatus.getNodeKind() + ";textStatus=" + nodeStatus.getTextStatus() + ";propStatus=" + nodeStatus.getPropStatus() + ";managed=" + nodeStatus.isManaged() + ";switched=" + nodeStatus.isSwitched() + ";fileExternal=" + nodeStatus.isFileExternal() + ";external=" + this.externalsByPath.get(relPath) + ";auxiliary=" + this.isAuxiliary(relPath));
                  }

                  statuses.add(nodeStatus);

                  try {
                    NodeKind nodeKind = WorkingCopyScanner.this.resolveNodeKind(path, nodeStatus);
                    Kind textStatus = nodeStatus.getTextStatus();
                    boolean isFile = nodeKind == NodeKind.file || nodeKind == NodeKind.symlink;
                    // The repository path is stored before any reporting, so that nodes handled
                    // later can look up their parent's URL in urlsByPath.
                    FileKey repoPath = WorkingCopyScanner.this.getRepoPath(nodeStatus);
                    if (repoPath != null) {
                      WorkingCopyScanner.this.urlsByPath.put(relPath, repoPath);
                    }

                    if (!WorkingCopyScanner.this.isMovedOut(nodeStatus, relPath, nodeKind, textStatus)) {
                      // An external or unversioned directory is not reported here. An ignored one
                      // is handed to handleUnmanaged and the callback returns; any other is
                      // postponed for the file-system walk.
                      if (nodeKind == NodeKind.dir && (textStatus == Kind.external || !nodeStatus.isManaged())) {
                        if (nodeStatus.getNodeStatus() == Kind.ignored) {
                          WorkingCopyScanner.this.handleUnmanaged(PathNames.toPath(path), relPath, EntryPresence.IGNORED);
                          return;
                        }

                        WorkingCopyScanner.this.postponedDirs.add(relPath);
                      } else if (WorkingCopyScanner.this.scanRanges.covers(relPath, isFile) && (isFile || relPath.equals(entry.getPath()) || !WorkingCopyScanner.this.scanRanges.contains(relPath))) {
                        ContextHolder props = nodeStatus.isManaged() && WorkingCopyScanner.this.propsByPath != null ? (ContextHolder) WorkingCopyScanner.this.propsByPath.get(relPath) : null;
                        // Ancestors added only so they could be scanned are not reported unless
                        // wcRanges includes them.
                        if (WorkingCopyScanner.this.wcRanges.contains(relPath, isFile)) {
                          WorkingCopyScanner.this.reportStatus(nodeStatus, relPath, nodeKind, props, repoPath);
                        }

                      }
                    }
                  } catch (SubversionException ex) {
                    // A checked exception cannot leave the lambda, so it is wrapped in
                    // PoolException.
                    throw new PoolException(ex);
                  } catch (RuntimeException ex) {
                    // Before the runtime exception is rethrown, every status received so far in
                    // this call is logged.
                    WorkingCopyScanner.log.error("Scanning of " + WorkingCopyScanner.this.localPath + ": " + WorkingCopyScanner.this.wcRanges);
                    Iterator statusIterator = statuses.iterator();

                    while (statusIterator.hasNext()) {
                      Status st = (Status) statusIterator.next();
                      WorkingCopyScanner.log.error("  " + st.getPath() + ": " + st.getNodeKind() + ", " + st.getNodeStatus() + ", " + st.getTextStatus() + ", " + st.getPropStatus() + ", " + st.getRawTextStatus() + ", " + st.getMovedFromAbspath() + ", " + st.getMovedToAbspath() + ", " + st.isAdded() + ", " + st.isFileExternal());
                    }

                    throw ex;
                  }
                });
      } catch (SubversionException ex) {
        // A missing-info error ends this range without reporting anything.
        if (CacheException.indicatesMissingInfo(ex)) {
          return;
        }

        throw ex;
      } finally {
        // onRepository fires for the range whether the status call succeeded, returned early or
        // threw.
        this.statusHandler.onRepository(localPath);
      }

    }
  }

  /**
   * Turns an absolute path into a path relative to the root's info path. Separators become '/',
   * and NFD normalization applies only on macOS when nativePath is true. On Windows and macOS the
   * prefix check ignores case, so a path differing only in case from the root still matches. Root
   * /wc and path /wc/a/b give /a/b, which is then parsed. A path outside the root throws, and the
   * message describes both strings.
   */
  @NotNull
  private FileKey toRelativePath(String absolutePath, boolean nativePath) {
    String relativePath = absolutePath.replace(File.separatorChar, '/');
    String rootPath_ = this.rootInfo.getPath();
    boolean nfdNormalization = nativePath && Platform.isMacOs();
    if (nfdNormalization) {
      relativePath = Normalizer.normalize(relativePath, Normalizer.Form.NFD);
      rootPath_ = Normalizer.normalize(rootPath_, Normalizer.Form.NFD);
    }

    String logMessage;
    if (!relativePath.startsWith(rootPath_) && ( !Platform.isWindows() && !Platform.isMacOs() || !relativePath.toLowerCase().startsWith(rootPath_.toLowerCase()) )) {
      logMessage = relativePath + " (" + DebugStrings.describe(relativePath, false) + ")\n" + this.rootInfo.getPath() + " (" + DebugStrings.describe(this.rootInfo.getPath(), false) + ")";

      throw new CacheException2(logMessage);
    } else {
      logMessage = relativePath.substring(this.rootInfo.getPath().length());
      FileKey result = FileKey.fromString(logMessage);
      return result;
    }
  }

  /**
   * Runs after all status calls. It loads properties for the deferred directories' parents,
   * collects svn:externals from them and from parent directories above the working copy, then
   * settles file externals and walks each deferred directory on disk.
   */
  @SneakyThrows
  private void scanPostponed() {
    if (log.isDebugEnabled()) {
      log.debug("scanPostponed");
    }

    Set<FileKey> finalPostponed = new HashSet();
    RangeSet finalScan = new RangeSet();
    Iterator iterator = this.postponedDirs.iterator();

    Entry entry;
    while(iterator.hasNext()) {
      FileKey finalScanPath = (FileKey)iterator.next();
      // Only postponed directories that wcRanges includes or covers are walked. Their parents are
      // scanned at empty depth, because their svn:externals definitions live on the parent.
      if (this.wcRanges.isCovered(finalScanPath) || this.wcRanges.contains(finalScanPath, false)) {
        finalPostponed.add(finalScanPath);
        finalScan.put(finalScanPath.requireParent(), Depth3.EMPTY);
      }
    }

    // A file external is defined on its parent directory, so that parent is scanned too.
    iterator = this.fileExternals.keySet().iterator();

    while(iterator.hasNext()) {
      FileKey fileExtPath = (FileKey)iterator.next();
      finalScan.put(fileExtPath.requireParent(), Depth3.EMPTY);
    }

    finalScan = addParentRanges(finalScan);
    if (!finalScan.isEmpty()) {
      Iterator entries = finalScan.getEntries().iterator();

      while(entries.hasNext()) {
        entry = (Entry)entries.next();
        FileKey localPath = entry.getPath();
        ContextHolder holder = (ContextHolder)this.propsByPath.get(localPath);
        // When read() did not run in detailed mode, properties are loaded here, and only for the
        // paths this pass needs.
        if (holder == null) {
          this.loadProperties(entry);
          holder = (ContextHolder)this.propsByPath.get(localPath);
        }

        if (holder != null) {
          FileKey repoPath = (FileKey)this.urlsByPath.get(localPath);
          // Without the directory's repository path, relative external URLs cannot be resolved.
          if (repoPath == null) {
            log.error("Parent URL for " + localPath + " unknown; skipping externals collection");
          } else {
            this.collectExternals(localPath, holder.getHandle(), repoPath);
          }
        }
      }

      // Walks upward from the working copy root's parent while the directory still lies under
      // rootPath. Each directory's svn:externals may define items that point into this working
      // copy.
      Path parentDir = this.workingCopyRoot.getParent();

      while(parentDir != null && PathUtil.relativize(this.rootPath, parentDir) != null) {
        // The working copy root's path relative to the current parent directory. It is used to
        // pick the definitions that fall inside the working copy.
        final FileKey parentRepoPath = (FileKey)Preconditions.checkNotNull(PathUtil.relativize(parentDir, this.workingCopyRoot));

        try {
          final Info info = this.svnClient.getInfo(parentDir);
          this.svnClient.listProperties(parentDir,
                  Revision.WORKING,
                  Revision.WORKING, Depth3.EMPTY, (path, propertyValues) -> {
                    try {
                      byte[] externalsData = (byte[]) propertyValues.get("svn:externals");
                      if (externalsData != null) {
                        String text = SvnProperties.toUtf8String(externalsData);
                        Iterator targets = ExternalsUtil.parseExternals(text, true).iterator();

                        while(true) {
                          while(targets.hasNext()) {
                           ResolvedTarget2 target = (ResolvedTarget2)targets.next();
                            FileKey localPath = target.getLocalPath();
                            // Only definitions whose target lies at or below the working copy root
                            // are kept.
                            if (localPath != null && parentRepoPath.isAncestorOrSelfOf(localPath)) {
                              FileKey externalPath = (FileKey) Preconditions.checkNotNull(localPath.relativize(parentRepoPath));
                              String url = info.getUrl();
                              SvnUrl outerUrl = null;
                              if (url != null) {
                                outerUrl = resolveExternalUrl(this.repoContext, FileKey.ROOT, target, SvnUrl.parse(url));
                              }

                              PathRevisionSpec external = new PathRevisionSpec(FileKey.ROOT, target.getRevision(), target.getUrl(), outerUrl);
                              // An entry that is already present wins. Definitions found inside
                              // the working copy, or on a nearer parent, are not replaced by those
                              // from parents further up.
                              if (!this.externalsByPath.containsKey(externalPath)) {
                                this.externalsByPath.put(externalPath, external);
                              }
                            }
                          }

                          return;
                        }
                      }
                    } catch (SubversionException ex) {
                      log.error(ex.getMessage(), ex);
                    }
                  });
        } catch (SubversionException ex) {
        }

        parentDir = parentDir.getParent();
      }

      // Iterates over a copy of the keys, because the loop removes entries from fileExternals.
      entries = (new HashSet(this.fileExternals.keySet())).iterator();

      while(entries.hasNext()) {
        FileKey fileExtPath = (FileKey)entries.next();
        PathRevisionSpec ext = (PathRevisionSpec)this.externalsByPath.get(fileExtPath);
        if (ext == null) {
          log.warn("Could not determine svn:externals for file external at " + fileExtPath);
          this.fileExternals.remove(fileExtPath);
        } else {
          this.fileExternals.put(fileExtPath, ext);
        }
      }

      // Walks each deferred directory on disk, then signals onRepository for it.
      iterator = finalPostponed.iterator();

      while(iterator.hasNext()) {
        FileKey localPath = (FileKey)iterator.next();
        Path realPath = PathNormalizer.toRealPath(this.workingCopyRoot, localPath);
        this.walkThroughUnmanaged(realPath);
        this.statusHandler.onRepository(localPath);
      }

    }
  }

  /**
   * Decides whether a status belongs to the source of a move and so should be dropped. A node that
   * is not deleted and has a moved-from path is a move's destination and is kept. A node with a
   * moved-to path is dropped; if it is a directory it is remembered. Deleted nodes at or under the
   * remembered directory are dropped as well. For example, when a is moved to b, a and a/x are
   * dropped and b is reported.
   */
  private boolean isMovedOut(Status nodeStatus, FileKey localPath, NodeKind nodeKind, Kind textStatus) {
    if (nodeStatus.getTextStatus() != Kind.deleted) {
      String movedFromAbspath = nodeStatus.getMovedFromAbspath();
      if (movedFromAbspath != null) {
        return false;
      }
    }

    String movedToAbspath = nodeStatus.getMovedToAbspath();
    if (movedToAbspath != null) {
      if (nodeKind == NodeKind.dir) {
        this.movedToPath = localPath;
      }

      return true;
    } else if (textStatus == Kind.deleted && this.movedToPath != null && this.movedToPath.isAncestorOrSelfOf(localPath)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The kind reported by status is replaced by a file-system check when it is unknown or none, or
   * when the node is deleted, replaced or obstructed, because the status kind may not match the
   * disk then.
   */
  private NodeKind resolveNodeKind(String path, Status nodeStatus) {
    NodeKind nodeKind = nodeStatus.getNodeKind();
    Kind textStatus = nodeStatus.getTextStatus();
    if (nodeKind == NodeKind.unknown || nodeKind == NodeKind.none || nodeStatus.isDeleted() || textStatus == Kind.replaced || textStatus == Kind.obstructed) {
      nodeKind = detectNodeKind(path, nodeKind);
    }

    return nodeKind;
  }

  /**
   * Walks the whole subtree without following links, with WalkVisitor calling back into this
   * scanner. A PoolException is unwrapped so that its original cause is rethrown. Cancellation is
   * checked only after the walk finishes.
   */
  @SneakyThrows
  private void walkThroughUnmanaged(final Path localPath) {
    if (log.isDebugEnabled()) {
      log.debug("walkThroughUnmanaged " + localPath);
    }

    try {
      Files.walkFileTree(localPath, EnumSet.noneOf(FileVisitOption.class), 2147483647, new WalkVisitor(this));
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    } catch (PoolException ex) {
      throw ex.unwrap();
    }

    if (this.cancelToken.isCancelled()) {
      throw new ScanCancelledException();
    }
  }

  /**
   * Fills the size into the end field when unversioned items are shown, and the last-modified time
   * in milliseconds into the start field when ignored items are shown. Null attributes yield an
   * empty range.
   */
  @Nullable
  RevisionRange2 createFileInfo(final BasicFileAttributes attrs) {
    RevisionRange2 result = new RevisionRange2();
    if (attrs != null) {
      if (this.scanOptions.isShowUnversioned()) {
        result.setEnd(attrs.size());
      }

      if (this.scanOptions.isShowIgnored()) {
        result.setStart(attrs.lastModifiedTime().toMillis());
      }
    }

    return result;
  }

  private void collectExternals(FileKey localPath, @Nullable PropertySet props, FileKey repoPath) throws SubversionException {
    if (props == null) {
      return;
    }

    PropertyValue externalsProp = props.getProperty("svn:externals");
    if (externalsProp == null) {
      return;
    }

    this.addExternals(localPath, repoPath, externalsProp);
  }

  /**
   * Parses the property text and stores one entry per target that has a local path, resolved
   * against the defining directory. A local path ext under a gives a/ext. A later definition for
   * the same path replaces an earlier one. The outer URL is resolved only when the directory's
   * repository path is known.
   */
  private void addExternals(FileKey localPath, FileKey repoPath, PropertyValue externalsProp) throws SubversionException {
    List<ResolvedTarget2> newExternals = ExternalsUtil.parseExternals(externalsProp.getText(), true);
    Iterator targets = newExternals.iterator();

    while(targets.hasNext()) {
      ResolvedTarget2 target = (ResolvedTarget2)targets.next();
      FileKey targetPath = target.getLocalPath();
      if (targetPath != null) {
        FileKey pathToExternal = localPath.resolve(targetPath.getPath());
        SvnUrl outerUrl = null;
        if (repoPath != null) {
          outerUrl = resolveExternalUrl(this.repoContext, localPath, target, this.repoContext.resolveUrl(repoPath));
        }

        PathRevisionSpec external = new PathRevisionSpec(pathToExternal, target.getRevision(), target.getUrl(), outerUrl);
        this.externalsByPath.put(pathToExternal, external);
      }
    }

    if (log.isDebugEnabled()) {
      log.debug("pathsToExternal=" + this.externalsByPath);
    }

  }

  /**
   * Records copied nodes, then builds a report for the node. A missing node whose node status is
   * none is dropped. The revision is -1 when status gives none. The context path is the moved-from
   * source relative to the root.
   */
  private void reportStatus(@NotNull Status nodeStatus, FileKey localPath, NodeKind nodeKind, ContextHolder props, FileKey repoPath) throws SubversionException {
    if (nodeStatus.isCopied()) {
      this.copiedPaths.add(localPath);
    }

    boolean exists = this.existsLocally(nodeStatus.getTextStatus(), nodeKind);
    EntryPresence presence = classifyStatus(nodeStatus, nodeKind);
    if (presence != EntryPresence.MISSING || nodeStatus.getNodeStatus() != Kind.none) {
      long revision = -1L;
      Revision.Number modificationRevision = nodeStatus.getRevision();
      if (modificationRevision != null) {
        revision = modificationRevision.getNumber();
      }

      FileKey contextPath = null;
      String contextLocalPath = nodeStatus.getMovedFromAbspath();
      if (contextLocalPath != null) {
        contextPath = PathUtil.relativize(this.workingCopyRoot, PathNames.toPath(contextLocalPath));
      }

      PropertySet properties = null;
      InheritedProps inherited = null;
      if (props != null) {
        properties = props.getHandle();
        inherited = props.getInfo();
      }

      final ItemOrigin origin;
      // Versioned, non-external directories are reported through FileStatus. Ignored directories
      // are reported as unversioned and added to skippedPaths. Files and symlinks go to
      // reportFile.
      if (nodeKind == NodeKind.dir) {
        origin = localPath.isRoot() ? ItemOrigin.ROOT : ItemOrigin.REGULAR;
        if (nodeStatus.isManaged() && nodeStatus.getTextStatus() != Kind.external) {
          // In detailed mode, a missing properties entry becomes the empty set rather than null.
          if (properties == null && this.scanOptions.isDetailed()) {
            properties = PropertySet.EMPTY;
          }

          final FileKey parentPath = localPath.getParent();
          final FileKey parentUrl = (FileKey) this.urlsByPath.get(parentPath);
          // true if the directory's URL is not its parent's URL plus its own name
          boolean switchedFromParent = repoPath != null && parentUrl != null && !Objects.equals(repoPath, parentUrl.resolve(repoPath.getName()));

          FileStatus item = FileStatus.create(this.workingCopyRoot, localPath, nodeStatus, presence, revision, this.repoContext, repoPath, exists, contextPath, properties, inherited, origin, false, switchedFromParent);
          this.statusHandler.onStatus(item);
          if (item.isModified()) {
            this.changedPaths.add(localPath);
          }

          this.recordDepth(localPath);
        } else if (presence == EntryPresence.IGNORED) {
          this.skippedPaths.add(localPath);
          reportUnversioned(this.workingCopyRoot, localPath, this.statusHandler, presence, false);
        }
      } else {
        this.reportFile(nodeStatus, localPath, nodeKind, repoPath, exists, presence, revision, contextPath, properties, inherited);
      }

    }
  }

  /**
   * Reports a file or symlink. Repository context is attached only when the file is versioned.
   * File-system data is read only when the options ask for it and the file exists. A read failure
   * is passed on as a flag instead of an exception.
   */
  private void reportFile(final Status nodeStatus, FileKey localPath, NodeKind nodeKind, FileKey repoPath, boolean exists, EntryPresence presence, long revision, FileKey contextPath, PropertySet properties, InheritedProps inherited) {
    boolean isSymlink = nodeKind == NodeKind.symlink;
    ConflictResolver2 repoContext = nodeStatus.isManaged() ? this.repoContext : null;
    boolean exceptionReceived = false;
    RevisionRange2 info = null;
    if (this.scanOptions.isAnyExtra() && exists) {
      Path fullPath = PathNormalizer.toRealPath(this.workingCopyRoot, localPath);

      try {
        BasicFileAttributes attrs = readAttributes(fullPath);
        info = this.createFileInfo(attrs);
      } catch (IOException ex) {
        if (log.isDebugEnabled()) {
          log.debug("Receive exception during accessing file: " + fullPath, ex);
        }

        exceptionReceived = true;
      }
    }

    boolean isFileExternal = nodeStatus.isFileExternal();
    if (isFileExternal) {
      // The null value is a placeholder. scanPostponed replaces it with the definition or removes
      // the key.
      this.fileExternals.put(localPath, null);
    }

    if (properties == null && this.scanOptions.isDetailed()) {
      properties = PropertySet.EMPTY;
    }

    // The last-changed date arrives in microseconds and is divided by 1000 to get milliseconds; the
    // changelist and the last author go to the parameters of those names.
    DirStatus status = DirStatus.create(this.workingCopyRoot, localPath, presence, revision, repoContext, repoPath, exists, contextPath, properties, inherited, isSymlink, exceptionReceived, nodeStatus.isConflicted(), nodeStatus.isLocked(), nodeStatus.isSwitched(), nodeStatus.isCopied(), nodeStatus.getTextStatus(), nodeStatus.getPropStatus(), nodeStatus.getLocalLock(), nodeStatus.getChangelist(), nodeStatus.getLastChangedRevisionNumber(), nodeStatus.getLastChangedDateMicros() / 1000L, nodeStatus.getLastCommitAuthor(), isFileExternal, info);
    this.statusHandler.onLockInfo(status);
    if (status.isModified()) {
      this.changedPaths.add(localPath);
    }

  }

  /**
   * Strips the repository root URL from the node's URL and converts the rest with UrlConverter.
   * For a root URL R, the URL R/trunk/a gives /trunk/a. The result is null when there is no URL,
   * or when the URL does not start with this repository's root.
   */
  private FileKey getRepoPath(Status nodeStatus) {
    String repoUrl = nodeStatus.getUrl();
    if (repoUrl == null) {
      return null;
    } else if (!repoUrl.startsWith(this.reposRootUrl)) {
      log.warn("Invalid URL " + repoUrl + " encountered for working copy of repository " + this.reposRootUrl);
      return null;
    } else {
      String repoPath = repoUrl.substring(this.reposRootUrl.length());
      repoPath = UrlConverter.fromExternal(repoPath);
      return FileKey.fromString(repoPath);
    }
  }

  /**
   * A node exists on disk unless it is deleted or missing, or its kind could not be determined.
   */
  private boolean existsLocally(Kind textStatus, NodeKind nodeKind) {
    if (textStatus != Kind.deleted && textStatus != Kind.missing) {
      return nodeKind == NodeKind.unknown ? false : true;
    } else {
      return false;
    }
  }

  /**
   * Records a reported directory in resultRanges, but only if wcRanges gives it a depth. Infinity
   * is recorded as immediates, because the children are recorded by their own entries. A directory
   * at infinity is thus stored at immediates.
   */
  private void recordDepth(FileKey depthRoot) {
    Depth3 scanRoot = this.wcRanges.getDepth(depthRoot, false);
    if (scanRoot == null) {
      return;
    }

    Depth3 depth = scanRoot == Depth3.INFINITY ? Depth3.IMMEDIATES : scanRoot;
    this.resultRanges.put(depthRoot, depth);
  }

  /**
   * Called for an ignored directory from the status callback, and for unversioned paths found
   * while walking. It reports an ignored path, an external, a nested working copy or an
   * unversioned path, and returns false only for a normal unversioned path when walkUnmanaged is
   * set. Reports and resultRanges entries are made only when wcRanges names the path exactly,
   * except in the final branch.
   */
  boolean handleUnmanaged(Path dirPath, FileKey localPath, EntryPresence presence) {
    boolean exact = this.wcRanges.contains(localPath, false);
    if (presence == EntryPresence.IGNORED) {
      this.skippedPaths.add(localPath);
      if (exact) {
        reportUnversioned(this.workingCopyRoot, localPath, this.statusHandler, presence, false);
        this.resultRanges.put(localPath, Depth3.EMPTY);
      }

      return true;
    } else {
      PathRevisionSpec external = (PathRevisionSpec)this.externalsByPath.get(localPath);
      if (external != null) {
        // onUrl fires for every external found, even one that is not reported because wcRanges
        // does not name it exactly.
        this.statusHandler.onUrl(localPath);
        if (exact) {
          reportExternal(this.workingCopyRoot, localPath, this.statusHandler, EntryPresence.NORMAL, external, this.svnClient);
          this.resultRanges.put(localPath, Depth3.EMPTY);
        }

        return true;
      } else if (isWorkingCopy(dirPath, this.svnClient)) {
        if (exact) {
          reportFileExternal(this.workingCopyRoot, localPath, this.statusHandler, this.svnClient);
          this.resultRanges.put(localPath, Depth3.EMPTY);
        }

        return true;
      } else if (presence == EntryPresence.NORMAL && this.walkUnmanaged) {
        if (exact) {
          boolean insideExternal = this.isAuxiliary(localPath);
          reportUnversioned(this.workingCopyRoot, localPath, this.statusHandler, presence, insideExternal);
          this.recordDepth(localPath);
        }

        return false;
      } else {
        this.resultRanges.put(localPath, Depth3.EMPTY);
        boolean auxiliary = this.isAuxiliary(localPath);
        reportUnversioned(this.workingCopyRoot, localPath, this.statusHandler, presence, auxiliary);
        return true;
      }
    }
  }

  /**
   * True when the path is an ancestor of, or equal to, some external's path. Both sides are
   * normalized on case-insensitive file systems.
   */
  private boolean isAuxiliary(FileKey localPath) {
    FileKey local = this.normalizedPaths ? localPath.normalize() : localPath;
    Iterator externals = this.externalsByPath.getPaths().iterator();

    FileKey external;
    do {
      if (!externals.hasNext()) {
        return false;
      }

      external = (FileKey)externals.next();
    } while(!local.isAncestorOrSelfOf(this.normalizedPaths ? external.normalize() : external));

    return true;
  }

  /**
   * A directory is a nested working copy only if it has an administrative directory and its status
   * says it is versioned. A missing-info error counts as false.
   */
  @SneakyThrows
  private boolean isWorkingCopy(Path path, SvnOperations svnClient) {
    Path adminDir = path.resolve(SvnAdminDirectory.ADMIN_DIRECTORY_NAME);
    if (!Files.exists(adminDir, new LinkOption[0])) {
      return false;
    } else {
      try {
        Status status = svnClient.getStatusFor(path, false);
        return status != null && status.isManaged();
      } catch (SubversionException ex) {
        if (CacheException.indicatesMissingInfo(ex)) {
          return false;
        } else {
          throw ex;
        }
      }
    }
  }

  /**
   * Lists properties for the range at its own depth and stores them. A missing-info error is
   * ignored, which leaves the range without properties.
   */
  @SneakyThrows
  private void loadProperties(Entry entry) {
    doNothing();
    FileKey localPath = entry.getPath();

    try {
      RepoPath2 target = new RepoPath2(localPath, this.scanTarget);
      this.svnClient.listProperties(target, Revision.START, Revision.START,
              entry.getDepth(), (path, props, inheritedProps) -> {
                this.storePropertyData(path, props, inheritedProps);
              });
    } catch (SubversionException ex) {
      if (!CacheException.indicatesMissingInfo(ex)) {
        throw ex;
      }
    }

  }

  /**
   * Stores properties under the path relative to the root. Nothing is stored when there are
   * neither properties nor inherited properties. Inherited properties are kept only for the root
   * path; deeper paths take only their own properties.
   */
  private void storePropertyData(String relativePath, Map properties, Collection inheritedProperties) {
    boolean noIncludeInherited = inheritedProperties == null || inheritedProperties.size() == 0;
    if (properties != null || !noIncludeInherited) {
      FileKey localPath = PathUtil.relativize(this.workingCopyRoot, PathNames.toPath(relativePath));
      if (localPath == null) {
        log.debug("Resulted relative path is null for path: " + relativePath + " root:" + this.workingCopyRoot);
      } else {
        ContextHolder handle = (ContextHolder)this.propsByPath.get(localPath);
        if (handle == null) {
          handle = new ContextHolder();
          this.propsByPath.put(localPath, handle);
        }

        if (properties != null) {
          handle.setHandle(PropertySet.fromMap(properties));
        }

        if (!noIncludeInherited && localPath.isRoot()) {
          InheritedProps inheritedPropertySet = this.toInheritedProps(inheritedProperties);
          if (inheritedPropertySet != null) {
            handle.setInfo(inheritedPropertySet);
          }
        }

      }
    }
  }

  /**
   * Keys each inherited property set by its parsed URL. A parse failure is wrapped in
   * PoolException, and an item whose path is not a URL throws.
   */
  private InheritedProps toInheritedProps(Collection inheritedProperties) {
    if (inheritedProperties == null) {
      return null;
    } else {
      Map properties = new HashMap();
      Iterator items = inheritedProperties.iterator();

      while(items.hasNext()) {
        InheritedProplistCallback.InheritedItem item = (InheritedProplistCallback.InheritedItem)items.next();
        String pathOrUrl = item.path_or_url;
        if (UrlUtils.isUrl(pathOrUrl)) {
          SvnUrl url;
          try {
            url = SvnUrl.parse(pathOrUrl);
          } catch (CacheException ex) {
            throw new PoolException(new SvnFailure(ex));
          }

          properties.put(url, PropertySet.fromMap(item.properties));
        } else {
          throw new CacheException2();
        }
      }

      return new InheritedProps(properties);
    }
  }

  /**
   * Matches only the last name segment of the path against the patterns.
   */
  final EntryPresence getIgnoreState(FileKey path) {
    List<String> globalIgnores = this.collectIgnorePatterns(path);
    return matchesAnyPattern(path.getName(), globalIgnores) ? EntryPresence.IGNORED : EntryPresence.NORMAL;
  }

  /**
   * Collects the configured global ignores, then the svn:global-ignores patterns loaded for the
   * path and for each of its ancestors, including inherited ones. Patterns are added from the path
   * upward, and ancestors without loaded properties add nothing.
   */
  private List collectIgnorePatterns(FileKey path) {
    List patterns = new ArrayList();
    String[] ignorePatterns = this.clientFactory.getConfiguration().getIgnores();
    if (ignorePatterns != null && ignorePatterns.length > 0) {
      patterns.addAll(Arrays.asList(ignorePatterns));
    }

    for(; path != null; path = path.getParent()) {
      ContextHolder props = (ContextHolder)this.propsByPath.get(path);
      if (props != null) {
        PropertySet globalIgnoresProp = props.getHandle();
        if (globalIgnoresProp != null) {
          patterns.addAll(parseGlobalIgnores(globalIgnoresProp));
        }

        InheritedProps inheritedPropertySet = props.getInfo();
        if (inheritedPropertySet != null) {
          Iterator urls = inheritedPropertySet.getKeys().iterator();

          while(urls.hasNext()) {
            SvnUrl url = (SvnUrl)urls.next();
            globalIgnoresProp = inheritedPropertySet.getEntryFor(url);
            patterns.addAll(parseGlobalIgnores(globalIgnoresProp));
          }
        }
      }
    }

    return patterns;
  }

  /**
   * Keeps every range at its depth and adds each one's ancestors at empty depth, stopping at the
   * first ancestor already present. For example, a/b/c at infinity adds a/b and a, each at empty
   * depth; a file's parent at immediates keeps its depth beside a subdirectory's range.
   */
  private RangeSet addParentRanges(RangeSet ranges) {
    RangeSet finalScan = new RangeSet();
    Iterator entries = ranges.getEntries().iterator();

    while(entries.hasNext()) {
      Entry entry = (Entry)entries.next();
      finalScan.add(entry);
      FileKey path = entry.getPath().getParent();

      // Stops at the first ancestor already present, assuming its own ancestors were added along
      // with it.
      while(path != null && !finalScan.contains(path)) {
        finalScan.put(path, Depth3.EMPTY);
        path = path.getParent();
      }
    }

    return finalScan;
  }

  private boolean isPostponed(FileKey path) {
    Iterator postponedIterator = this.postponedDirs.iterator();

    FileKey postponed;
    do {
      if (!postponedIterator.hasNext()) {
        return false;
      }

      postponed = (FileKey)postponedIterator.next();
    } while(!postponed.isAncestorOrSelfOf(path));

    return true;
  }

  private boolean isSkipped(FileKey checkedPath) {
    Iterator skippedIterator = this.skippedPaths.iterator();

    FileKey skipped;
    do {
      if (!skippedIterator.hasNext()) {
        return false;
      }

      skipped = (FileKey)skippedIterator.next();
    } while(!skipped.isAncestorOrSelfOf(checkedPath));

    return true;
  }

  /**
   * Resolves an external's URL against the repository root and the defining directory's URL. An
   * invalid definition is logged and gives null.
   */
  private static SvnUrl resolveExternalUrl(ConflictResolver2 repoContext, FileKey localPath, ResolvedTarget2 externalsEntry, SvnUrl repoUrl) {
    SvnUrl repoTargetUrl = null;

    try {
      repoTargetUrl = ExternalsUtil.resolveExternalUrl(externalsEntry.getUrl(), repoContext.getRootUrl(), repoUrl);
    } catch (SubversionException ex) {
      log.error("Invalid external at " + localPath + ": " + ex.getMessage());
    }

    return repoTargetUrl;
  }

  /**
   * Splits the property text on CR and LF, trims each line and drops blank lines. So "*.o", an
   * all-blank line and "*.tmp" give two patterns.
   */
  private static Collection parseGlobalIgnores(PropertySet props) {
    PropertyValue ignoreProperty = props.getProperty("svn:global-ignores");
    if (ignoreProperty == null) {
      return Collections.emptyList();
    } else {
      List result = new ArrayList();
      String propertyText = ignoreProperty.getText();
      StringTokenizer st = new StringTokenizer(propertyText, "\r\n");

      while(st.hasMoreTokens()) {
        String pattern = st.nextToken().trim();
        if (pattern.length() > 0) {
          result.add(pattern);
        }
      }

      return result;
    }
  }

  /**
   * Starts from the leaf entries and puts every ancestor at immediates, stopping at the first
   * ancestor that already has at least immediates. A leaf a/b/c thus adds a/b and a at immediates,
   * so each parent's status call can see the child below it.
   */
  private static RangeSet addParentsAsEmpty(RangeSet ranges) {
    List<Entry> scanRanges = ranges.getLeafEntries();
    RangeSet result = new RangeSet();
    result.addAll(scanRanges);
    Iterator rangeIterator = scanRanges.iterator();

    while(rangeIterator.hasNext()) {
      Entry scanRange = (Entry)rangeIterator.next();

      for(FileKey path = scanRange.getPath().getParent(); path != null; path = path.getParent()) {
        Depth3 depth = result.getDepth(path);
        if (depth != null && Depth3.isAtLeast(depth, Depth3.IMMEDIATES)) {
          break;
        }

        result.put(path, Depth3.IMMEDIATES);
      }
    }

    return result;
  }

  /**
   * Falls back to unknown for none, and keeps the given kind when the attributes cannot be read.
   * Attributes are read following links.
   */
  private static NodeKind detectNodeKind(String localPath, NodeKind nodeKind) {
    NodeKind result = nodeKind == NodeKind.none ? NodeKind.unknown : nodeKind;

    Path path;
    try {
      path = FileSystems.getDefault().getPath(localPath);
    } catch (InvalidPathException ex) {
      throw new CacheException(ex);
    }

    BasicFileAttributes attrs = null;

    try {
      attrs = (BasicFileAttributes)Files.readAttributes(path, BasicFileAttributes.class, new LinkOption[0]);
    } catch (IOException ex) {
      return result;
    }

    if (attrs.isDirectory()) {
      result = NodeKind.dir;
    } else if (attrs.isRegularFile()) {
      result = NodeKind.file;
    } else if (attrs.isSymbolicLink()) {
      result = NodeKind.symlink;
    }

    return result;
  }

  private static void reportUnversioned(Path workingCopyRoot, FileKey localPath, TreeWalkListener statusHandler, EntryPresence presence, boolean externalItem) {
    statusHandler.onStatus(createUnversionedItem(workingCopyRoot, localPath, presence, externalItem));
  }

  private static FileStatus createUnversionedItem(Path workingCopyRoot, FileKey localPath, EntryPresence presence, boolean externalItem) {
    return createItem(workingCopyRoot, localPath, presence, (Status)null, (ConflictResolver2)null, -1L, ItemOrigin.REGULAR, externalItem);
  }

  /**
   * If the nested working copy's info cannot be read, the item is reported without repository
   * context.
   */
  private static void reportFileExternal(Path workingCopyRoot, FileKey localPath, TreeWalkListener statusHandler, SvnOperations svnClient) {
    ConflictResolver2 repoContext = null;

    try {
      repoContext = ConflictResolver2.fromInfo(svnClient.getInfo(new RepoPath2(localPath, new RepoRoot(workingCopyRoot, "")), Revision.UNSPECIFIED, Revision.UNSPECIFIED));
    } catch (SubversionException ex) {
    }

    statusHandler.onStatus(createItem(workingCopyRoot, localPath, EntryPresence.NORMAL, (Status)null, repoContext, -1L, ItemOrigin.NESTED_WORKING_COPY, false));
  }

  /**
   * Reports an external at its recorded revision. A URL, when present, becomes the item's
   * repository context. The item is also flagged as a working copy root when the working copy root
   * found for that path is the path itself.
   */
  private static void reportExternal(Path workingCopyRoot, FileKey localPath, TreeWalkListener statusHandler, EntryPresence presence, PathRevisionSpec external, @NotNull SvnOperations svnClient) {
    long revision = external.getRevision();
    String repoUrl = external.getUrl();
    boolean workingCopyRoot_ = isWorkingCopyRoot(workingCopyRoot, localPath, svnClient);
    FileStatus item = createItem(workingCopyRoot, localPath, presence, (Status)null, repoUrl != null ? ConflictResolver2.create(-1, repoUrl, null) : null, revision, ItemOrigin.EXTERNAL, false);
    item.setWorkingCopyRoot(workingCopyRoot_);
    statusHandler.onStatus(item);
  }

  /**
   * Any CacheException while finding the working copy root counts as not a root.
   */
  private static boolean isWorkingCopyRoot(Path workingCopyRoot, FileKey localPath, @NotNull SvnOperations svnClient) {
    Path path = FileKey.resolvePath(workingCopyRoot, localPath);

    try {
      Path workingCopyRoot_ = WorkingCopy.requireWcRoot(path, svnClient);
      return Objects.equals(workingCopyRoot_, path);
    } catch (CacheException ex) {
      return false;
    }
  }

  /**
   * Items built here always count as existing. The context path is the root exactly when
   * repository context is given.
   */
  private static FileStatus createItem(Path workingCopyRoot, FileKey localPath, EntryPresence presence, Status nodeStatus, ConflictResolver2 repoContext, long revision, ItemOrigin origin, boolean externalItem) {
    FileKey contextPath = repoContext != null ? FileKey.ROOT : null;
    return FileStatus.create(workingCopyRoot, localPath, nodeStatus, presence, revision, repoContext, contextPath, Boolean.TRUE, (FileKey)null, (PropertySet)null, (InheritedProps)null, origin, externalItem, false);
  }

  /**
   * Missing, deleted or unknown-kind nodes count as missing. Any other node is ignored or normal
   * depending on its text status.
   */
  private static EntryPresence classifyStatus(@NotNull Status nodeStatus, NodeKind nodeKind) {
    Kind textStatus = nodeStatus.getTextStatus();
    if (textStatus != Kind.missing && textStatus != Kind.deleted && nodeKind != NodeKind.unknown) {
      return textStatus == Kind.ignored ? EntryPresence.IGNORED : EntryPresence.NORMAL;
    } else {
      return EntryPresence.MISSING;
    }
  }

  private static boolean matchesAnyPattern(String name, List patterns) {
    if (patterns != null) {
      Iterator patternIterator = patterns.iterator();

      while(true) {
        while(patternIterator.hasNext()) {
          String pattern = (String)patternIterator.next();
          if (WildcardPattern.matches(pattern, name)) {
            return true;
          }
        }

        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns null when nothing exists at the path. Links are not followed, so a symlink's own
   * attributes are read.
   */
  private static BasicFileAttributes readAttributes(Path filePath) throws IOException {
    Path path = filePath;
    if (!Files.exists(filePath, new LinkOption[] {LinkOption.NOFOLLOW_LINKS})) {
      return null;
    } else {
      return Files.readAttributes(path, BasicFileAttributes.class, new LinkOption[] {LinkOption.NOFOLLOW_LINKS});
    }
  }

  private static void doNothing() {
  }
}
