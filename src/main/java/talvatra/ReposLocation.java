/*
 * Pairs a repository path with a flag that says whether it names a directory, and offers static
 * helpers to build locations and to map or deduplicate lists of them. equals and hashCode always
 * throw, so instances must not be put in hash-based collections or compared with equals. distinct
 * deduplicates on the RepoPath2 instead.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A ReposLocation is a location in a repository. Depending on the type, this
 * location may or not may be a directory.
 */
public class ReposLocation {
  private final RepoPath2 location;
  private final boolean directory;

  public static ReposLocation open(RepoPath2 path, Path id, NodeInfo type, final boolean isPartial) {
    if (isPartial) {
      // With isPartial set, the lookup starts from the path RepoPath2.findTop returns rather than
      // from the given path.
      path = RepoPath2.findTop(path);
    }

    return SourceUrls.of(path.getRoot()).locate(id, type);
  }

  public static ReposLocation of(RepoPath2 input, final boolean directory) {
    return new ReposLocation(input, directory);
  }

  public static List extractLocations(final Collection items) {
    List resultList = new ArrayList();
    for (Object item : items) {
        // Each item is cast to ReposLocation, so any other element type throws ClassCastException.
        resultList.add(((ReposLocation) item).location);
    }

    return resultList;
  }

  /**
   * The locations in their order, each repository path once; the first location of a path stays.
   */
  public static List distinct(final List locations) {
    final List result = new ArrayList();
    final Set seen = new HashSet();
    for (Object item : locations) {
      // Set.add returns false for a repository path already seen, so later duplicates are dropped.
      if (seen.add(((ReposLocation) item).getRepoPath())) {
        result.add(item);
      }
    }
    return result;
  }

  public ReposLocation(RepoPath2 path, boolean isDirectory) {
    location = new RepoPath2(path.getPath(), path.getRoot());
    directory = isDirectory;
  }

  @Override
  public String toString() {
    String result = location.toString();

    // Example: a directory at "a/b" prints as "a/b/", while "a/b/" is left as is; files print
    // unchanged.
    if (directory && !result.endsWith("/")) {
      result += "/";
    }

    return result;
  }

  @Override
  public int hashCode() {
    throw new CacheException2("Operation not allowed!");
  }

  @Override
  public boolean equals(final Object companion) {
    throw new CacheException2("Operation not allowed!");
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean isFile() {
    return !directory;
  }

  public String getUrlString() {
    return getRepoPath().getDisplayPath();
  }

  public String getPathString() {
    return getRepoPath().getName();
  }

  public RepoPath2 getRepoPath() {
    return location;
  }

  public Path getPath() {
    return location.toFilePath();
  }

  @Nullable
  public ReposLocation getParent(final boolean isPartial) {
    RepoPath2 parent = location.getParent(isPartial);
    // A parent is always marked as a directory. Null comes back when the location has no parent.
    return parent == null ? null : new ReposLocation(parent, true);
  }

  public FileKey getRevisionPart() {
    return getRepoPath().getPath();
  }
}
