/*
 * Points two browser panels at a pair of repository URLs, the left panel at the from location and
 * the right panel at the to location.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class ComparePathsTask extends BaseTask {
  private final SvnUrl left;
  private final SvnUrl right;
  private final BrowserPanel leftWorkingCopy;
  private final BrowserPanel rightWorkingCopy;

  @Nullable
  public static ComparePathsTask create(LocationPair pair, BrowserPanel leftPanel, BrowserPanel rightPanel, RepositoryConfiguration configuration) {
    SvnUrl from = pair.getFromLocation();
    SvnUrl to = pair.getToLocation();
    // Both ends must be known; if either location is null, no task is created and null is
    // returned.
    return from != null && to != null ? new ComparePathsTask(from, to, leftPanel, rightPanel, configuration) : null;
  }

  private ComparePathsTask(SvnUrl left, SvnUrl right, BrowserPanel leftWorkingCopy, BrowserPanel rightWorkingCopy, RepositoryConfiguration configuration) {
    this.left = left;
    this.right = right;
    this.leftWorkingCopy = leftWorkingCopy;
    this.rightWorkingCopy = rightWorkingCopy;
    // The task name shows both URLs in display form joined by " - ", so URLs a and b give "a - b".
    this.setName(RepositoryConfiguration.getDisplayUrl(left, configuration) + " - " + RepositoryConfiguration.getDisplayUrl(right, configuration));
  }

  @Override
  protected void execute() {
    this.leftWorkingCopy.setLocation(this.left);
    this.rightWorkingCopy.setLocation(this.right);
  }
}
