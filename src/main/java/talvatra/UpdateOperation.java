/*
 * Runs an update over a list of UpdateTargets. After the exclusion filter, targets are grouped by
 * depth, and each group is updated in one session call whose listener also tracks externals. After
 * each call, every updated path and every reported external directory is looked up for its new
 * revision and passed to the RevisionFixer. Collected notifications are then mapped and filtered,
 * and the distinct revisions seen decide the summary message.
 */
package talvatra;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;

public final class UpdateOperation implements CommandExecutor {

  /**
   * UpdateAction treats items whose change kind is in skippedKinds, and nodes whose kind is in
   * skippedStatuses, as updatable.
   */
  public static final Set skippedKinds = CollectionUtils.setOf(CollectionUtils.IGNORED);
  public static final Set skippedStatuses = SvnNodeKind.VERSIONED_KINDS;

  private final List targets;
  private final UpdateOptions options;
  private final RevisionFixer revisionFixer;
  final SourceUrl repositoryFactory;
  private final UpdateFilter exclusionFilter;

  public UpdateOperation(List targets,
                         UpdateOptions options,
                         RevisionFixer fixer,
                         SourceUrl repositoryFactory,
                         UpdateFilter exclusionFilter) {
    this.targets = targets;
    this.options = options;
    this.revisionFixer = fixer;
    this.repositoryFactory = repositoryFactory;
    this.exclusionFilter = exclusionFilter;
  }

  @Override
  public TaskResult perform(SvnSession session,
                           ActionContext context,
                           ActionProgress progress,
                           ErrorHandler errorHandler,
                           CancelToken cancelToken) {

    final NotifyCollector2 notifyCollector = new NotifyCollector2();
    final UpdateNotifyListener notifyListener = new UpdateNotifyListener(repositoryFactory, errorHandler);
    // Every notification goes to the operation's own listener, the UpdateNotifyListener, and the
    // collector read after the loop.
    final NotifyListener notifyDispatcher = new CompositeListener(java.util.List.of(context.startOperation(errorHandler, cancelToken), notifyListener, notifyCollector));

    final NodeTree treeAdapter = NodeTree.create();
    // UpdateTarget does not override equals, so the set merges only repeats of the same instance.
    final Set allTargets = new HashSet(this.targets);
    final Set targets = this.exclusionFilter.filterNodes(allTargets, session, notifyDispatcher);
    for (final UpdateTarget t : (Set<UpdateTarget>) targets) {
        final RepoPath2 pathObject = t.getTarget();
        treeAdapter.add(t.getDepth(), pathObject);
    }

    final Stopwatch stopwatch = new Stopwatch();
    final Set revisions = new HashSet();

    for (final Depth3 depth : (Set<Depth3>) treeAdapter.keySet()) {
      final Set pathSet = treeAdapter.get(depth);

      final Long revision = this.options.getRevision();
      final boolean force = this.options.isForce();
      final boolean setDepth = this.options.isSetDepthEnabled();
      final boolean includeExternals = this.options.isIncludeExternals();
      log.debug("Update " + pathSet + " (revision=" + revision + ";depth=" + depth + ";force=" + force + ";setDepth=" + setDepth + ";includeExternals=" + includeExternals + ")");

      final List files = UrlUtils.toFilePaths(pathSet);
      // Without set-depth, INFINITY becomes null and other depths pass through unchanged. For
      // example, a directory at INFINITY updates with a null depth unless set-depth was ticked,
      // while a file at EMPTY passes EMPTY.
      final Depth3 adaptedDepth = !setDepth && depth == Depth3.INFINITY ? null : depth;
      if (pathSet.size() == 1) {
        errorHandler.setText(UpdateNotifyListener.describeUpdate((RepoPath2) pathSet.iterator().next()));
      }

      final Path[] paths = (Path[]) files.toArray(new Path[0]);

      // Starts with the group's own paths; UpdateNotifier adds external directories during the
      // update call.
      final Set revisedPaths = new HashSet();
      revisedPaths.addAll(pathSet);
      final UpdateNotifier updateNotifier = new UpdateNotifier(this, notifyDispatcher, revisedPaths);
      final SvnOperations operations = session.createSession(updateNotifier);
      final Set files2 = new LinkedHashSet();
      final Revision revision2 = SvnOperations.toRevision(revision);

      for (final Path file : paths) {
        files2.add(com.miratra.util.io.PathNames.normalize(file));
      }

      // Revision numbers reported across all groups collect in one set, which decides the final
      // message.
      final long[] revisionsChanged = operations.update(SvnOperations.toLinkedSet(files), revision2, adaptedDepth, setDepth, true, !includeExternals, force);
      for (final long p : revisionsChanged) {
        revisions.add(p);
      }
      for (final RepoPath2 p2 : (Set<RepoPath2>) pathSet) {
        progress.markAdded(p2);
      }

      final List pathsToFix = Lists.sorted(revisedPaths, RepoPathComparator2.INSTANCE);
      for (final RepoPath2 p3 : (List<RepoPath2>)pathsToFix) {
        final Long revision3 = UrlUtil.getRevision(p3.toFilePath(), session);
        if (revision3 != null) {
          // Paths are fixed in RepoPathComparator2 order, and a path whose revision cannot be read
          // is skipped. latest is true only when no revision was requested, that is, for HEAD.
          this.revisionFixer.fixAtRevisionAndRemoteState(p3, depth, revision3, revision == null);
        }
      }
    }

    final Map mappings = NotifyCollector2.mapByItem(this.repositoryFactory, notifyCollector.getCollected());
    this.exclusionFilter.filterMappings(mappings, session, notifyDispatcher);

    stopwatch.elapsedString(true);

    // The first test counts the unfiltered target list. One target updated to 42 prints "<path> at
    // revision 42", several targets all at 42 print "At revision 42", and differing or no
    // revisions print "Finished".
    if (this.targets.size() == 1 && revisions.size() == 1) {
      context.onMessage(((UpdateTarget) this.targets.get(0)).getTarget().getDisplayPath() + " at revision " + revisions.iterator().next());
    } else if (revisions.size() == 1) {
      context.onMessage("At revision " + revisions.iterator().next());
    } else {
      context.onMessage("Finished");
    }

    return null;
  }
}
