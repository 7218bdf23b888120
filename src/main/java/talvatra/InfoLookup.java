package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds an Info object from path or one of its ancestor directories. */
public class InfoLookup {
  /**
   * Returns the Info-object for the given path (or its parent directory, if the path
   * is not a directory) or the closest ancestor that has one. If none is found, null
   * is returned.
   *
   * @param path The path to get info for.
   *
   * @return The Info of the path; null if no info can be found.
   *
   * @throws org.apache.subversion.javahl.SubversionException
   *
   */
  public static Info findWorkingInfo(@Nullable Path path, @NotNull SvnOperations context) throws ClientException {
    if (path == null) {
      return null;
    }

    // A file has no info of its own here, so the search starts at its parent directory. A path
    // that does not exist is also treated like a file.
    path = Files.isDirectory(path) ? path : path.getParent();
    while (path != null) {
      Info info = getInfoOrNull(path, context);
      if (info != null) {
        return info;
      }
      // The search ends after the file-system root, whose parent is null.
      path = path.getParent();
    }

    return null;
  }

  @Nullable
  static Info getInfoOrNull(final Path path, final SvnOperations context) throws ClientException {
    try {
      return context.getInfo(path);
    } catch (ClientException e) {
      // Only a missing-info error moves on to the parent; any other client error propagates to the
      // caller.
      if (CacheException.indicatesMissingInfo(e)) {
        return null;
      }
      throw e;
    }
  }
}
