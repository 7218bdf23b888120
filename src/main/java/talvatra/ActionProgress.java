/*
 * Receiver of repository paths whose status should be refreshed.
 */
package talvatra;

public interface ActionProgress {
  void markAdded(RepoPath2 target);

 void markRemoved(RepoPath2 target);

 void markWithKind(RepoPath2 target, Depth3 depth);
}
