/*
 * Pairs a working copy root directory with the RangeSet of paths and depths to query beneath it;
 * toString lists both.
 */
package talvatra;

import java.nio.file.Path;

class WorkingCopyPaths {
  final Path workingCopyRoot;
  final RangeSet paths;

 WorkingCopyPaths(final Path workingCopyRoot, final RangeSet paths) {
    this.workingCopyRoot = workingCopyRoot;
    this.paths = paths;
  }

 @Override
  public String toString() {
    return new ArgumentMap().with("workingCopyRoot", workingCopyRoot).with("paths", paths).toString();
  }
}
