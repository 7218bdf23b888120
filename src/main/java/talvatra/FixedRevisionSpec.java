/*
 * Always resolves to the revision number given to the constructor, ignoring the URL, the cache and
 * every other argument.
 */
package talvatra;

public final class FixedRevisionSpec implements RevisionSpec {

  private final SvnRevision revision;

  public FixedRevisionSpec(long r) {
    revision = SvnRevision.fromNumber(r);
  }

  @Override
  public SvnRevision resolve(SvnUrl url, LogCacheService logClient, RepositoryFactory repositoryFactory, String errorTitle, ActionContext2 window) {
    return revision;
  }
}
