/*
 * Immutable pair of a repository path and the depth to update it at; equality is object identity.
 */
package talvatra;

public final class UpdateTarget {
  private final RepoPath2 target;
  private final Depth3 depth;

  public UpdateTarget(RepoPath2 target, Depth3 depth) {
    this.target = target;
    this.depth = depth;
  }

  public RepoPath2 getTarget() {
    return target;
  }

  public Depth3 getDepth() {
    return depth;
  }

}
