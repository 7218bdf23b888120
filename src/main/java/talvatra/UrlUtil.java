package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Determines the location URL from a working copy path.
 */
public final class UrlUtil {
  /**
   * Returns the SVN URL for the given working copy path. It is determined from the
   * working directory. null is returned if no URL can be determined.
   *
   * @param path The path of the working copy
   * @param context The Auth context
   * @return The SVN URL or null if it cannot be determined
   */
  @Nullable
  public static SvnUrl getUrl(@NotNull Path path, @NotNull SvnSession context) {
    final Info info = fetchInfoOrNull(path, context);

    // A null URL in the info yields null rather than a parse error.
    return info == null ? null : (info.getUrl() != null ? SvnUrl.parseNormalized(info.getUrl()) : null);
  }

  /**
   * Returns the revision in the working directory for the given node in SVN or null if it cannot be
   * determined.
   *
   * @param path The path of the working copy
   * @param context The SVN Authentication context
   * @return The revision for the node.
   */
  @Nullable
  public static Long getRevision(@NotNull Path path, @NotNull SvnSession context) {
    ApplicationContext.assertNotUiThread();
    final Info info = fetchInfoOrNull(path, context);

    return info != null ? info.getRev() : null;
  }

  /**
   * Returns the repository root URL for this path or null if it cannot be determined.
   *
   * @param path The path to get the repository root of
   * @param context The SVN authentication context
   * @return The SVN URL of the repository root or null if it cannot be determined
   */
  @Nullable
  @SneakyThrows
  public static SvnUrl getUrlOfTarget(@NotNull RepoPath2 path, @NotNull SvnSession context) {
    return getRepositoryRoot(path.toFilePath(), context);
  }

  /**
   * Returns the repository root URL for this path; throws if it cannot be determined.
   *
   * @param path The path to get the repository root of
   * @param context The SVN authentication context
   * @return The SVN URL of the repository root
   */
  @NotNull
  @SneakyThrows
  public static SvnUrl requireUrlOfTarget(@NotNull RepoPath2 path, @NotNull SvnSession context) {
    final SvnUrl root = getRepositoryRoot(path.toFilePath(), context);
    if (root == null) {
      throw new CacheException("Can't determine repository root for " + path.toFilePath());
    }
    return root;
  }

  /**
   * Returns the URL of the repository in which the given path is contained.
   * Throws if no root can be determined.
   *
   * @param path The path to get the root URL of
   * @param context The SVN authentication context
   * @return The SVN URL of the repository root
   */
  @NotNull
  @SneakyThrows
  public static SvnUrl requireRepositoryRoot(@NotNull Path path, @NotNull SvnSession context) {
    @Nullable SvnUrl url = getRepositoryRoot(path, context);
    if (url == null) {
        throw new CacheException("Can't determine repository root for " + path);
    }
    return url;
  }

  /**
   * Returns the URL of the repository in which the given path is contained.
   * null is returned if no root can be determined.
   *
   * @param path The path to get the root URL of
   * @param context The SVN authentication context
   * @return The SVN URL of the repository root or null if it cannot be determined
   */
  @Nullable
  public static SvnUrl getRepositoryRoot(@NotNull Path path, @NotNull SvnSession context) throws SubversionException {
    final Info info = fetchInfoOrNull(path, context);

    if (info == null) {
      return null;
    }

    final String reposRootUrl = info.getReposRootUrl();
    return reposRootUrl != null ? SvnUrl.parseNormalized(reposRootUrl) : null;
  }

  /**
   * Returns true if one of the given paths is a versioned directory, false otherwise.
   */
  public static boolean containsWorkingCopy(@NotNull List<Path> paths, @NotNull ClientFactory clientFactory) {
    if (paths.isEmpty()) { // Short-cut without creating session
      return false;
    }

    // One session is shared by every path in the loop.
    final SvnOperations context = clientFactory.createSession();

    for (Path path : paths) {
      if (isWorkingCopyDir(path, context)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns true if the path is a versioned directory, false otherwise.
   */
  public static boolean isWorkingCopy(@NotNull Path path, @NotNull ClientFactory clientFactory) {
    return isWorkingCopyDir(path, clientFactory.createSession());
  }

  private static boolean isWorkingCopyDir(@NotNull Path path, @NotNull SvnOperations context) {
    try {
      // Checking the file system first avoids an info call for files and missing paths.
      if (!Files.isDirectory(path)) {
        return false;
      }

      Info info = fetchInfo(path, context);
      // A versioned file counts as false: only a directory whose info reports kind dir is a
      // working copy.
      return info != null && NodeKind.dir == info.getKind();
    } catch (SubversionException ex) {
      /* Errors mean the path is not treated as a working copy */
      return false;
    }
  }

  public static boolean hasAdminDirectory(Path path) {
    return Files.isDirectory(path.resolve(SvnAdminDirectory.ADMIN_DIRECTORY_NAME));
  }

  /**
   * Returns true if the given path is contained within a working copy.
   *
   * @param path The path to find a working copy root ancestor for.
   * @param clientFactory An SVN context to use.
   */
  public static boolean isInWorkingCopy(@Nullable Path path, @NotNull ClientFactory clientFactory) {
    return findWorkingCopyRoot(path, clientFactory) != null;
  }

  /**
   * Returns the path of the info found for the given path or its closest ancestor,
   * or null if the path does not exist or no info can be found.
   *
   * @param path The path to find a working copy root ancestor for; may be null.
   * @param clientFactory An SVN context to use.
   */
  public static Path findWorkingCopyRoot(@Nullable Path path, @NotNull ClientFactory clientFactory) {
    // A nonexistent path returns null before any session is created. Passing it on would make
    // InfoLookup start searching at its parent.
    if (path == null || !Files.exists(path)) {
      return null;
    }

    final SvnOperations context = clientFactory.createSession();

    try {
      final Info info = InfoLookup.findWorkingInfo(path, context);
      // This is the path stored in the info found, which may be an ancestor of the given path.
      return info == null ? null : PathNames.toPath(info.getPath());
    } catch (SubversionException ex) {
      return null;
    }
  }

  /**
   * Search upwards from path until we cannot find any parent which
   * is a working copy of kind dir.
   *
   * @param path The path to find a top working copy root ancestor for; may be null.
   * @param clientFactory An SVN context to use.
   * @return the top working copy root from this node, or null if there is none.
   */
  @Nullable
  public static Path findTopWorkingCopyRoot(@Nullable Path path, @NotNull ClientFactory clientFactory) {
    Path resultPath = null;

    while (true) {
      // Skips ancestors that are not versioned directories. Each check opens its own session.
      while (path != null && !isWorkingCopy(path, clientFactory)) {
        path = path.getParent();
      }
      if (path == null) {
        break;
      }

      Path topLevel = path;

      // Climbs while the parent is still a versioned directory, which gives the top of this
      // unbroken run.
      while (topLevel.getParent() != null && isWorkingCopy(topLevel.getParent(), clientFactory)) {
        topLevel = topLevel.getParent();
      }
      // The search continues above that run, so the outermost working copy wins. Example: with /a
      // and /a/b/c versioned and /a/b unversioned, starting at /a/b/c first gives /a/b/c and then
      // /a.
      resultPath = topLevel;
      path = topLevel.getParent();
    }

    return resultPath;
  }

  /**
   * Finds the URL of the given node by walking up its ancestors.
   *
   * <p>In more detail this algorithm starts at the given node and
   * tries to get a URL from the working copy for each node.
   * If the current node does not have a URL,
   * the node's name is prepended to the collected path and
   * the iteration is continued at the parent node.
   *
   * <p>If no node provides URL-info, null is returned.
   *
   * @param node what we start from
   * @param context current SVN context
   * @return URL
   */
  @Nullable
  public static SvnUrl findUrlUpwards(final RepoPath2 node, final SvnSession context) {
    FileKey remainingPath = FileKey.ROOT;
    RepoPath2 nextNode = node;

    while (nextNode != null) {
      try {
        final SvnUrl nodeUrl = getUrlOfNode(nextNode, context);
        if (nodeUrl != null) {
          // The names of all nodes passed without a URL are appended to the first URL found.
          return nodeUrl.appendPath(remainingPath);
        }
      } catch (SubversionException ex) {
        // No info for this node; continue with the parent.
      }

      // The current node's name is prepended before moving to the parent. Example: starting at c
      // in a/b/c, where only a has a URL U, the result is U with b/c appended.
      remainingPath = FileKey.fromString(nextNode.getName() + "/" + remainingPath.getPath().substring(1));
      nextNode = nextNode.getParent(false);
    }

    return null;
  }

  @NotNull
  public static SvnUrl requireUrl(final Path path, final SvnSession context) {
    final SvnUrl result = getUrl(path, context);
    if (result == null) {
      throw new CacheException("No URL information for " + path + " found.");
    }
    return result;
  }

  @NotNull
  public static PathRevision getUrlAndRevision(final Path path, final SvnSession context) {
    SvnUrl url = getUrl(path, context);
    if (url == null) {
      throw new CacheException("No URL information for " + path + " found.");
    }

    // URL and revision come from two separate info queries, each with its own session. Either one
    // missing throws the same message.
    Long rev = getRevision(path, context);
    if (rev == null) {
      throw new CacheException("No URL information for " + path + " found.");
    }

    return new PathRevision(url, rev);
  }

  @NotNull
  public static SvnUrl requireUrlOfNode(final RepoPath2 node, final SvnSession context) {
    return requireUrl(node.toFilePath(), context);
  }

  /**
   * The URL of the working copy path, for callers that handle Subversion failures themselves.
   */
  @Nullable
  public static SvnUrl resolveUrl(final Path path, final SvnSession context) throws SubversionException {
    return getUrl(path, context);
  }

  @Nullable
  public static SvnUrl getUrlOfNode(final RepoPath2 node, final SvnSession context) throws SubversionException {
    return getUrl(node.toFilePath(), context);
  }

  @NotNull
  public static NodeInfo getNodeKind(final RepoPath2 path, final SvnSession context) {
    // Missing info throws here instead of returning null.
    Info info = UrlUtil.fetchInfoOrNull(path.toFilePath(), context);
    if (info == null) {
      throw new CacheException("Can't determine node-kind for " + path);
    }

    return MessageUtil.toNodeKind(info.getKind());
  }

  public static long getNodeRevision(final RepoPath2 path, final SvnSession context) {
    // Throws if no info exists for the path.
    return requireInfo(path.toFilePath(), context).getRev();
  }

  @NotNull
  public static Info requireInfo(final Path path, final ClientFactory clientFactory) {
    final Info info = fetchInfoOrNull(path, clientFactory);
    if (info == null) {
      throw new CacheException("Can't determine info for " + path);
    }
    return info;
  }

  @Nullable
  public static SvnUrl getUrlOfPath(final Path path, final SvnSession context) {
    // The URL is taken from the versioned path found for path, which need not be path itself.
    // requireUrl throws if that path has no URL.
    final Path root = WorkingCopy.findVersionedPath(path, context);
    if (root == null) {
        return null;
    }
    return UrlUtil.requireUrl(root, context);
  }

  @Nullable
  public static ConflictInfo getConflictState(final Path path, final SvnSession context) {
    final Info info = fetchInfoOrNull(path, context);

    // Missing info throws; null is returned only if ConflictInfo.fromDescriptors returns it.
    if (info == null) {
      throw new CacheException("Can't determine info for " + path);
    }

    return ConflictInfo.fromDescriptors(info.getConflicts());
  }

  @Nullable
  private static Info fetchInfo(final Path path, final SvnOperations clientFactory) throws SubversionException {
    try {
      return clientFactory.getInfo(path);
    } catch (SubversionException e) {
      // Missing-info errors become null; every other Subversion error propagates.
      if (CacheException.indicatesMissingInfo(e)) {
        return null;
      }
      throw e;
    }
  }

  @SneakyThrows
  private static Info fetchInfoOrNull(final Path path, final ClientFactory clientFactory) {
    // Every call opens a fresh session.
    return fetchInfo(path, clientFactory.createSession());
  }
}
