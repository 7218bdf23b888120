/*
 * Follows one repository path backwards through copies: for each revision read, the first changed
 * path in reverse comparator order that contains the tracked path and has a copy source replaces
 * it.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for resolving the cache path at a certain historic revision.
 */
class PathTracker implements RevisionSink {
  private String path;

  public PathTracker(String path) {
    this.path = path;
  }

  @Override
  public void accept(LogRevision revision) {
    List sortedPaths = Lists.sorted(revision.getChangedPaths(), ChangedPathComparator.INSTANCE);
    Collections.reverse(sortedPaths);
    Iterator it = sortedPaths.iterator();
    while (it.hasNext()) {
      ChangedPath changedPath = (ChangedPath)it.next();
      String fileName = RepoPaths.relativeTo(changedPath.getPath(), path);
      String copyFromPath = changedPath.getCopyFromPath();
      if (fileName != null && copyFromPath != null) {
        // The copy source is joined with the remaining suffix, e.g. tracked b/x with b copied from
        // a becomes a/x.
        path = RepoPaths.join(copyFromPath, fileName);
        break;
      }
    }
  }

  public String getPath() {
    return path;
  }
}
