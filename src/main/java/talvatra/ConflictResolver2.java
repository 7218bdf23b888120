/*
 * Holds a repository's root URL and UUID, and turns repository-relative paths into full URLs by
 * appending them to that root. Instances come only from the two factory methods, which parse the
 * root string into an SvnUrl once. fromInfo passes -1 as the revision.
 */
package talvatra;

import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;

public class ConflictResolver2 {

  private final int revision;

  private final SvnUrl rootUrl;

  private final String reposUuid;

  public static ConflictResolver2 fromInfo(@NotNull Info info) {
    return create(-1, info.getReposRootUrl(), info.getReposUUID());
  }

  public static ConflictResolver2 create(int revision, String rootUrl, String reposUuid) {
    return new ConflictResolver2(revision, SvnUrl.parseNormalized(rootUrl), reposUuid);
  }

  private ConflictResolver2(int revision, SvnUrl rootUrl, String reposUuid) {
    this.revision = revision;
    this.rootUrl = rootUrl;
    this.reposUuid = reposUuid;
  }

  public SvnUrl getRootUrl() {
    return rootUrl;
  }

  public SvnUrl resolveUrl(FileKey path) {
    return rootUrl.appendPath(path);
  }

  public String getReposUuid() {
    return reposUuid;
  }
}
