/*
 * Revision comparison whose revision is either fixed at construction or looked up per item as the
 * repository's latest.
 */
package talvatra;

class FixedRevisionComparison extends AbstractRevisionComparison {
  final Long fixedRevision;

  FixedRevisionComparison(RepoPath2 item, boolean useBaseNotWorkingCopy, PegRevision revision, ProjectTreeView environment, CompareContext compareOptions, DepthFilter labeler, Host session, Long fixedRevision) {
    super(item, useBaseNotWorkingCopy, revision, environment, compareOptions, labeler, session);
    this.fixedRevision = fixedRevision;
  }

  @Override
  protected long computeRevision(PegRevision revision, SvnSession svnSession) {
    // A fixed value of 42 returns 42. A null value opens the repository at the peg URL and returns
    // its latest revision.
    return this.fixedRevision != null?this.fixedRevision.longValue():svnSession.openRepository(revision.getUrl()).getLatestRevision();
  }
}
