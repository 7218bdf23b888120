/*
 * Builds the scanner that queries the repository for remote changes under one working-copy root.
 * Only the configured root URL with a model directory gets a real scan; any other path gets an
 * empty scanner. scanRoots runs one remote query per requested entry the root set covers and feeds
 * all results into a single RemoteStateCollector. It then wraps the collected map and the root
 * paths in a RemoteStateResolver. Ignorable Subversion errors surface as CancelledException, and
 * other Subversion errors as VcsException.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class RemoteStateScanFactory implements ScannerFactory
{
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.remote-state.model");

  private final FileKey rootUrl;
  private final SvnSession cache;
  /**
   * Used only when createScanner is called for a root; other calls use CancelToken.NONE.
   */
  private final CancelToken depthPolicy;
  private final ListenerList resultFactory;

  public RemoteStateScanFactory(@NotNull FileKey rootUrl, SvnSession cache, ListenerList resultFactory, CancelToken depthPolicy)
  {
    this.rootUrl = rootUrl;
    this.cache = cache;
    this.resultFactory = resultFactory;
    this.depthPolicy = depthPolicy;
  }

  @Override
  @NotNull
  public StateScanner createScanner(FileKey basePath, WorkingCopyModel model, List patterns, LocalState localState, boolean root) throws VcsException
  {
    final CancelToken depthPolicy = root ? this.depthPolicy : CancelToken.NONE;

    if (LOG.isDebugEnabled())
    {
      LOG.debug("Creating remote state scanner for " + basePath + ": " + patterns);
    }

    final boolean scanThisRoot = basePath.equals(rootUrl);
    final DirectoryNode directory = model.getModel(basePath);
    if (scanThisRoot && directory != null)
    {
      return scanRoots(basePath, model, patterns, localState, depthPolicy, directory);
    }

    // A path strictly below the root URL is an external; it is only logged and still gets the
    // empty scanner.
    if (rootUrl.isStrictAncestorOf(basePath))
    {
      LOG.warn("Remote state scanning won't descend into externals of " + rootUrl + ", as requested by " + basePath);
    }

    if (LOG.isDebugEnabled())
    {
      LOG.debug("Dummy-processing " + basePath + ": scanThisRoot=" + scanThisRoot + ";directory=" + directory);
    }

    return new EmptyStateScanner();
  }

  @Override
  public void skipPath(Path file, FileKey svnPath, NodeContext node)
  {
  }

  private StateScanner scanRoots(FileKey basePath, WorkingCopyModel model, List depths, LocalState localState, CancelToken depthPolicy, DirectoryNode directory) throws VcsException
  {
    // Without a root set for the directory nothing can be queried, so the scan is skipped.
    final ScanRootSet roots = ScanRootSet.of(model, directory);
    if (roots == null)
    {
      if (LOG.isDebugEnabled())
      {
        LOG.debug("Dummy-processing " + basePath + ": remoteStateMap == null");
      }
      return new EmptyStateScanner();
    }

    // Queries use the directory's revision when it has one and pass null otherwise.
    final Long scanRevision = directory.hasRevision() ? directory.getRevision() : null;
    final RemoteStateQuery query = new RemoteStateQuery(cache, depthPolicy);
    final RemoteStateCollector scanner = new RemoteStateCollector();

    // with too many entries a single infinite-depth query of the base path is used instead
    final List list;
    // For example, 20 entries are queried one by one, while 21 are replaced by one INFINITY entry
    // for basePath.
    if (depths.size() <= 20)
    {
      list = new ArrayList(depths);
    }
    else
    {
      list = new ArrayList(Arrays.asList(new Entry[] {new Entry(basePath, Depth3.INFINITY)}));
    }
    // Sorting the copy leaves the caller's list untouched.
    list.sort(new EntryComparator(NodeFilter.COMPARATOR));

    for (Iterator iterator = list.iterator(); iterator.hasNext(); )
    {
      final Entry entry = (Entry) iterator.next();
      final FileKey path = entry.getPath();
      final Depth3 depth = entry.getDepth();

      // A path that cannot be made relative to basePath gives null, which
      // Preconditions.checkNotNull rejects.
      final FileKey remotePath = (FileKey) Preconditions.checkNotNull(path.relativize(basePath));
      if (!roots.covers(remotePath))
      {
        if (LOG.isDebugEnabled())
        {
          LOG.debug("Can't use " + remotePath + " as root.");
        }
        continue;
      }

      if (LOG.isDebugEnabled())
      {
        LOG.debug("Processing " + roots.getPaths().size() + " paths in " + basePath);
      }

      final long time = System.currentTimeMillis();
      final RemoteScanTarget pathSet = new RemoteScanTarget(remotePath, roots, localState);

      // A target without a base path cannot be queried; it is logged and skipped, and later
      // entries still run.
      final FileKey revisionPath = pathSet.getBasePath();
      if (revisionPath == null)
      {
        LOG.warn("Scanning remote state for " + rootUrl + " failed.");
        continue;
      }

      try
      {
        localState.setText("Querying remote state for " + PathUtil.getDisplayPath(path));

        if (LOG.isDebugEnabled())
        {
          LOG.debug("Querying remote state for " + rootUrl + ": " + path + " (revision=" + scanRevision + ";depth=" + depth + ";basePath=" + revisionPath + ")");
        }

        query.run(pathSet, scanRevision, depth, scanner);
      }
      catch (SubversionException e)
      {
        // Ignorable Subversion errors are treated as cancellation. Any other error becomes a
        // VcsException, which ends the remaining queries.
        if (CacheException.isIgnorable(e))
        {
          LOG.debug("Cancelled", e);
          throw new CancelledException(e);
        }
        throw new VcsException(e);
      }
      finally
      {
        // Runs after both successful and failed queries; skipped entries never reach the try and
        // are not timed.
        final long duration = System.currentTimeMillis() - time;
        final String message = "Scanning remote state for " + rootUrl + " took " + duration + " ms for " + remotePath + " (depth=" + depth + ")";
        WorkingCopyModel.logStatistics(message);
      }
    }

    final Map remoteEntries = scanner.getEntries();

    // The count runs only with debug logging enabled. The collector drops UNCHANGED records, so
    // the count equals the map size.
    if (LOG.isDebugEnabled())
    {
      int count = 0;

      for (Iterator iterator = remoteEntries.keySet().iterator(); iterator.hasNext(); )
      {
        final FileKey entryPath = (FileKey) iterator.next();
        final RemoteEntry entry = (RemoteEntry) remoteEntries.get(entryPath);
        if (entry != null && entry.getStatus() != StateValue.UNCHANGED)
        {
          count++;
        }
      }

      LOG.debug("Detected " + count + " remotely changed entries in " + basePath);
    }

    // The resolver receives the collector's live map together with the root set's paths.
    return new RemoteStateResolver(remoteEntries, roots.getPaths(), resultFactory);
  }
}
