/*
 * Immutable pair of a working-copy RepoPath2 and its matching SvnUrl, built by
 * LogSelection.resolveTarget and read by the update command.
 */
package talvatra;

public class RevisionTarget {
  private final RepoPath2 repositoryUrl;
  private final SvnUrl nodeUrl;

  public RevisionTarget(final RepoPath2 repositoryUrl, final SvnUrl nodeUrl) {
    this.repositoryUrl = repositoryUrl;
    this.nodeUrl = nodeUrl;
  }

  public RepoPath2 getRepositoryUrl() {
    return repositoryUrl;
  }

  public SvnUrl getNodeUrl() {
    return nodeUrl;
  }
}
