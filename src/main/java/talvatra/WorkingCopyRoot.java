/*
 * Finds the working-copy root that holds a repository path and pairs that root's repository
 * location with its SVN URL. create returns null at each failed step: a null path, no working-copy
 * root found, or no repository location opened for it.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkingCopyRoot
{
  private final RepoPath2 root;
  private final SvnUrl url;

  @Nullable
  public static WorkingCopyRoot create(@Nullable RepoPath2 root, @NotNull SvnSession session)
  {
    if (session == null)
    {
      $$$reportNull$$$0(0);
    }
    if (root == null)
    {
      return null;
    }

    Path wcRoot = WorkingCopy.findWcRoot(root.toFilePath(), session.createSession());
    if (wcRoot == null)
    {
      return null;
    }

    ReposLocation rl = ReposLocation.open(RepoPath2.findTop(root), wcRoot, NodeInfo.DIR, true);
    if (rl == null)
    {
      return null;
    }

    RepoPath2 mainDirRepoUrl = rl.getRepoPath();
    SvnUrl svnUrl = UrlUtil.getUrl(wcRoot, session);
    return new WorkingCopyRoot(mainDirRepoUrl, svnUrl);
  }

  private WorkingCopyRoot(RepoPath2 root, SvnUrl url)
  {
    this.root = root;
    this.url = url;
  }

  public RepoPath2 getRoot()
  {
    return this.root;
  }

  public SvnUrl getUrl()
  {
    return this.url;
  }

  private static void $$$reportNull$$$0(int i)
  {
    // The message names argument 1, the position of the session parameter.
    String str = String.format("Argument %s for @NotNull parameter must not be null", "1");
    throw new IllegalArgumentException(str);
  }
}
