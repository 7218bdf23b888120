/*
 * Collects Subversion status for a list of targets and returns the paths that a CaseChangeTracker
 * records as added. The caller's StatusCallbackFactory wraps the tracker in a callback.
 * collectStatuses then takes one of two routes: it queries each target directly, or it groups the
 * targets by working copy root, adds their ancestor directories and queries each resulting entry.
 * Both routes open a fresh SvnOperations from the session and pass the same ignore-externals flag.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.jetbrains.annotations.NotNull;

public class CaseChangeChecker {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.file.caseChangeChecker");

 private final SvnSession session;
  private final SourceUrl sourceUrl;
  /**
   * Raw list of RepoPath2 targets, cast element by element where it is used.
   */
  private final List targets;
  private final Depth3 depth;
  private final boolean ignoreExternals;

  public CaseChangeChecker(SvnSession session, SourceUrl sourceUrl, List targets, Depth3 depth) {
    this.session = session;
    this.sourceUrl = sourceUrl;
    this.targets = targets;
    this.depth = depth;
    // Passed as the ignore-externals flag of every status call made here.
    this.ignoreExternals = true;
  }

 /**
  * A new tracker is made on each call, so results never carry over between calls, and the returned
  * list is a new ArrayList. request picks the per-target route when true and the grouped
  * working-copy route when false.
  */
 public final List collectStatuses(StatusCallbackFactory statusCallbackFactory, boolean request) throws ClientException {
    CaseChangeTracker caseChangeTracker = new CaseChangeTracker();
    StatusCallback callback = statusCallbackFactory.create(caseChangeTracker, sourceUrl);

   if (request) {
      reportTargets(callback);
    } else {
      reportWorkingCopies(callback);
    }

   return new ArrayList<>(caseChangeTracker.getAddedPaths());
  }

  private void reportTargets(StatusCallback callback) throws ClientException {
    SvnOperations operations = session.createSession();
    // Directories use the configured depth and are skipped entirely when it is EMPTY. Files are
    // always queried at EMPTY depth. A ClientException from status propagates and stops the loop.
    for (RepoPath2 selectedFilePath : (List<RepoPath2>) targets) {
      if (Files.isDirectory(selectedFilePath.toFilePath())) {
        // Directories
        if (depth != Depth3.EMPTY) {
          reportTarget(operations, selectedFilePath, depth, callback);
        }
      } else {
        // Files
        reportTarget(operations, selectedFilePath, Depth3.EMPTY, callback);
      }
    }
  }

 private void reportTarget(SvnOperations operations, RepoPath2 target, Depth3 depth, StatusCallback callback) throws ClientException {
    operations.status(target, depth, false, false, false, ignoreExternals, null, callback);
  }

 private void reportWorkingCopies(StatusCallback callback) {
    SvnOperations operations = session.createSession();
    for (WorkingCopyPaths scope : (List<WorkingCopyPaths>) groupTargets(operations, targets, depth)) {
      // Each entry keeps its own depth: original targets carry the requested depth, and added
      // ancestors carry EMPTY, so only the directory itself is examined.
      for (Entry entry : (List<Entry>) addParents(scope.paths).getEntries()) {
        // Entry paths are relative to the working copy, so they are resolved against its root
        // before the call.
        final Path statusTarget = PathNormalizer.toRealPath(scope.workingCopyRoot, entry.getPath());
        // Unlike reportTargets, a SubversionException here is only logged, and the remaining
        // entries are still queried.
        try {
          operations.status(statusTarget, entry.getDepth(), false, false, false, ignoreExternals, null, callback);
        } catch (SubversionException e) {
          LOG.warn(e.getMessage(), e);
        }
      }
    }
  }

 private static List groupTargets(SvnOperations operations, Collection targets, Depth3 depth) {
    List result = new ArrayList<>();
    NodeTree nodeTree = buildTargetTree(operations, targets);
    // Roots are handled in RepoPathComparator2 order, giving one WorkingCopyPaths per distinct
    // root.
    for (RepoPath2 workingCopyRoot : (List<RepoPath2>) Lists.sorted(nodeTree.keySet(), RepoPathComparator2.INSTANCE)) {
      RangeSet paths = toPathSet(nodeTree.get(workingCopyRoot), depth);
      result.add(new WorkingCopyPaths(workingCopyRoot.toFilePath(), paths));
    }
    return result;
  }

  private static NodeTree buildTargetTree(SvnOperations operations, Collection targets) {
    // Keyed by the portable root string, so every target under the same root reuses one RepoPath2
    // root object as its NodeTree key.
    Map rootMap = new HashMap<>();
    NodeTree result = NodeTree.create();
    for (RepoPath2 target : (Collection<RepoPath2>) targets) {
      String workingCopyRoot = pathOf(operations, target);
      // Relative path from the root to the target, re-attached to the synthetic root with
      // RepoPath2.append below.
      FileKey relativePath = computeRelation(workingCopyRoot, PathNormalizer.toPortableString(target.toFilePath()));

     RepoPath2 root = (RepoPath2) rootMap.get(workingCopyRoot);
      if (root == null) {
        root = toTarget(PathNames.toPath(workingCopyRoot));
        rootMap.put(workingCopyRoot, root);
      }

     result.add(root, RepoPath2.append(root, relativePath));
    }
    return result;
  }

 private static FileKey computeRelation(String workingCopyRoot, String path) {
    return PathUtil.relativize(PathNames.toPath(workingCopyRoot), PathNames.toPath(path));
  }

 /**
  * Returns the root as a portable string so that it can serve as a map key shared across targets.
  */
 private static String pathOf(SvnOperations operations, RepoPath2 target) {
    RepoPath2 workingCopyRoot = RepoPath2.findTop(target);
    if (workingCopyRoot.toFilePath().getParent() != null) {
      return PathNormalizer.toPortableString(workingCopyRoot.toFilePath());
    }
    // The top path has no parent, so ask the working copy for its root
    return PathNormalizer.toPortableString(WorkingCopy.requireWcRoot(target.toFilePath(), operations));
  }

 /**
  * Builds a RepoPath2 at FileKey.ROOT of a RepoRoot for the given directory, standing for the
  * working copy root itself.
  */
 private static RepoPath2 toTarget(final Path workingCopyRoot) {
    RepoRoot repoRoot = new RepoRoot(workingCopyRoot, null);
    return new RepoPath2(FileKey.ROOT, repoRoot);
  }

  private static RangeSet toPathSet(@NotNull Set targets, @NotNull Depth3 depth) {
    RangeSet result = new RangeSet();
    for (RepoPath2 target : (Set<RepoPath2>) targets) {
      result.put(target.getPath(), depth);
    }
    return result;
  }

  /**
   * Example: for entries a/b/c and a/b/d, a/b/c is copied, then a/b and a are added at EMPTY. For
   * a/b/d the walk stops at once because a/b is already present. The walk also stops when
   * getParent returns null.
   */
  private static RangeSet addParents(@NotNull RangeSet pathSet) {
    RangeSet result = new RangeSet();
    for (final Entry entry : (List<Entry>) pathSet.getEntries()) {
      result.add(entry);

     FileKey parent = entry.getPath().getParent();
      while (parent != null && !result.contains(parent)) {
        result.put(parent, Depth3.EMPTY);
        parent = parent.getParent();
      }
    }
    return result;
  }
}
