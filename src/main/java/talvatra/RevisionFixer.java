/*
 * Callback through which UpdateOperation reports a path's new revision after each update group.
 */
package talvatra;

public interface RevisionFixer {
  void fixAtRevisionAndRemoteState(RepoPath2 repoPath2, Depth3 updateDepth, long revision, boolean setStateToLocked);
}
