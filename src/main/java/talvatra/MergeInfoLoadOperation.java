/*
 * Loads repository merge info for a set of merge ranges and reports each completed range to a
 * MergeInfoHandler. For each range it reads merge info at the from location and, if present, the
 * to location, and skips the range when either read gives null. It also fills the natural-history
 * cache and, when asked, reads merge info for one natural-history path. Lookups are answered from
 * the shared MergeInfoCaches when present. After each range the handler gets the sorted ranges so
 * far, and one last call with a null range follows.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeInfoLoadOperation extends StatusTask
{
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.revisiongraph.mergeinfo.load");
  private final List mergeRanges;
  private final SvnUrl graphRoot;
  private final boolean readNaturalHistory;
  private final MergeInfoHandler handler;
  private final MergeInfoCaches cache;

  public MergeInfoLoadOperation(SvnUrl graphRoot, Collection mergeRanges, boolean readNaturalHistory, @NotNull SvnContext svn, MergeInfoHandler handler, MergeInfoCaches cache, @NotNull ActionContext2 context)
  {
    super(svn, context);
    this.graphRoot = graphRoot;
    this.readNaturalHistory = readNaturalHistory;
    this.handler = handler;
    this.cache = cache;
    // Sorting by from and then reversing makes the walk start with the greatest from: ranges whose
    // froms sort a < b < c are walked as c, b, a.
    this.mergeRanges = Lists.sorted(mergeRanges, MergeRangeComparator.INSTANCE);
    Collections.reverse(this.mergeRanges);
  }

  @Override
  protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) throws SubversionException
  {
    cancelToken.setCancellable(true);
    LOG.debug(() -> "Load merge infos for " + mergeRanges.size() + ", graphRoot=" + graphRoot);

    // This local shadows the field and holds the repository root URL, to which every node id below
    // is appended.
    SvnUrl graphRoot = RepositoryQueries.getRootUrl(this.graphRoot, session);
    RepositoryAccess repositoryAccess = session.openRepository(graphRoot, cancelToken);

    ArrayList entries = new ArrayList();

    for (Iterator pathWalker = new PathWalker(mergeRanges, errorHandler); pathWalker.hasNext();)
    {
      final MergeRange mergeRange = (MergeRange) pathWalker.next();

      LOG.debug(() -> "Load merge info for " + mergeRange);

      MergeInfo start = readMergeInfo(mergeRange.getFrom(), graphRoot, repositoryAccess, errorHandler);
      // The labelled block lets a failed to-read leave this range's processing while still
      // reaching the cancellation check.
      process:
      if (start != null)
      {
        MergeInfo end;
        NodeIdRevision to = mergeRange.getTo();
        if (to != null)
        {
          end = readMergeInfo(to, graphRoot, repositoryAccess, errorHandler);
          // A null end means the to location is invalid or does not exist, so the range is neither
          // recorded nor reported.
          if (end == null)
            break process;
        }
        else
        {
          // An open range, one with no to location, uses empty merge info as its end.
          end = MergeInfo.empty();
        }

        LOG.debug(() -> "Read natural history for " + mergeRange);
        // Fills the history cache for the from location, which the handler can read through
        // cache.getHistoryCache().
        queryNaturalHistory(mergeRange.getFrom(), graphRoot, session, errorHandler, cancelToken);

        if (readNaturalHistory && to != null)
        {
          MergeInfo naturalHistory = MergeInfo.combine(end, start);

          // The distinct paths of the combined info are ranked by MergeInfoPathComparator and the
          // greatest is taken; with no paths nothing is read.
          String parentPath = naturalHistory.getPathCount() > 0 ? (String) Collections.max(new HashSet(naturalHistory.getPaths()), new MergeInfoPathComparator(naturalHistory)) : null;
          if (parentPath != null)
          {
            // The read uses the lowest revision recorded for that path, and its result is stored
            // in the merge-info cache.
            long parentRevision = MergeInfoPathComparator.lowestRevision(naturalHistory.getRevisions(parentPath));
            readMergeInfo(new NodeIdRevision(FileKey.fromString(parentPath), parentRevision), graphRoot, repositoryAccess, errorHandler);
          }
        }

        // Entries stay sorted ascending by from. The check requires that no entry with an equal
        // from is present, and the negative result encodes the insertion point: -3 inserts at
        // index 2.
        int index = Lists.binarySearch(entries, mergeRange, MergeRangeComparator.INSTANCE, false);
        Preconditions.check(index < 0);
        entries.add(-index - 1, mergeRange);
        // The handler gets a read-only view of every range processed so far, together with the
        // range just added.
        handler.handle(graphRoot, Collections.unmodifiableList(entries), cache.getMergeInfoCache(), cache.getHistoryCache(), mergeRange);
      }

      CancellationException.check(cancelToken);
    }

    handler.handle(graphRoot, entries, cache.getMergeInfoCache(), cache.getHistoryCache(), (MergeRange) null);

    return null;
  }

  /**
   * Reads the natural history for a given location from cache or repository and caches it.
   *
   * @param nodeIdVersionRevision requesting pair
   * @return the natural history, never null
   */
  private MergeInfo queryNaturalHistory(NodeIdRevision nodeIdVersionRevision, SvnUrl repositoryRoot, SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken)
  {
    // A cache hit returns at once. A miss opens a new repository access, converts the node's
    // location segments at that revision into merge info and stores the result.
    final MergeInfoCache historyCache = cache.getHistoryCache();
    MergeInfo cached = historyCache.get(nodeIdVersionRevision);

    if (cached != null)
      return cached;

    FileKey nodeId = nodeIdVersionRevision.getNodeId();
    long revision = nodeIdVersionRevision.getRevision();

    errorHandler.setText("Querying natural history for " + nodeId + " at revision " + revision);

    RepositoryAccess repositoryAccess = session.openRepository(repositoryRoot, cancelToken);
    MergeInfo result = MergeInfo.fromLocationSegments(repositoryAccess.getLocations(repositoryRoot.appendPath(nodeId), revision, revision, 0L));
    historyCache.put(nodeIdVersionRevision, result);
    return result;
  }

  /**
   * Reads the merge-info for a given location from cache or repository and caches it.
   *
   * @param nodeIdVersionRevision requesting pair
   * @return repository merge information, null if the location is marked invalid or does not exist
   */
  @Nullable
  private MergeInfo readMergeInfo(NodeIdRevision nodeIdVersionRevision, SvnUrl graphRoot, RepositoryAccess repositoryAccess, ErrorHandler errorHandler) throws SubversionException
  {
    LOG.debug(() -> "Read merge info for " + nodeIdVersionRevision);
    final MergeInfoCache mergeInfoCache = cache.getMergeInfoCache();
    // An invalid mark takes precedence over any cached value and yields null without a repository
    // query.
    if (mergeInfoCache.isInvalid(nodeIdVersionRevision))
    {
      LOG.debug(() -> "   ... invalid");
      return null;
    }

    MergeInfo cached = mergeInfoCache.get(nodeIdVersionRevision);

    if (cached != null)
    {
      LOG.debug(() -> "   ... cachedMergeInfo: " + cached);
      return cached;
    }

    FileKey nodeId = nodeIdVersionRevision.getNodeId();
    long revision = nodeIdVersionRevision.getRevision();

    errorHandler.setText("Querying repository for mergeinfo of " + nodeId + " at revision " + revision);

    MergeInfo result;
    try
    {
      result = MergeInfo.of(fetchMergeInfo(nodeId, repositoryAccess, revision));
    }
    catch (SubversionException svnException)
    {
      // Check whether the location exists at that revision.
      NodeHandle nodeHandle = NodeHandle.openLocation(repositoryAccess, PegRevision.ofRevisionNumber(graphRoot.appendPath(nodeId), revision));
      // If the location does not exist at that revision, null is cached for the pair and returned;
      // any other failure is rethrown.
      if (nodeHandle.getNodeType() == NodeInfo.NONE)
      {
        // URL does not exist, so remember and report null
        mergeInfoCache.put(nodeIdVersionRevision, null);
        LOG.debug(() -> "" + "   ... SubversionException null");
        return null;
      }
      else
      {
        // rethrow SubversionException otherwise
        throw svnException;
      }
    }

    // Cache the merge infos.
    mergeInfoCache.put(nodeIdVersionRevision, result);

    LOG.debug(() -> "   ... SuSvnMergeInfo.createRawInstance: " + result);
    return result;
  }

  /**
   * Fetches merge info for a requested path and revision.
   *
   * @param nodeId           path for which mergeinfo is requested.
   * @param repositoryAccess repository access used for the query
   * @param revision         requested revision
   * @return a non null {@link Mergeinfo} instance
   */
  private static Mergeinfo fetchMergeInfo(FileKey nodeId, RepositoryAccess repositoryAccess, long revision) throws SubversionException
  {
    // Only one path is requested, so the first map value is its merge info; an absent or empty
    // answer becomes an empty Mergeinfo.
    Map mergeInfos = repositoryAccess.getMergeInfo(Collections.singleton(nodeId), revision, Mergeinfo.Inheritance.inherited, false);
    if (mergeInfos == null || mergeInfos.isEmpty())
    {
      return new Mergeinfo();
    }
    return (Mergeinfo) mergeInfos.values().iterator().next();
  }

}
