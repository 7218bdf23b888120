/*
 * Base for walkers that gather files below a root. `collect` is left to subclasses, which add to a
 * shared path collection through `addItems` and `getCollected`, map absolute paths to
 * root-relative ones with `relativePath`, and stream file contents out with `copyFileTo`. The
 * recursive and hidden flags are fixed at construction and passed on to every `FileListProvider`
 * queried.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

abstract class AbstractFileWalker {
  private final boolean recursive;
  private final boolean includeHidden;
  private final PathCollection collected = new PathCollection();
  /**
   * One 32 KiB buffer per walker, reused by every `copyFileTo` call on this instance.
   */
  private final byte[] buffer = new byte[32 * 1024];
  private final String rootPrefix;

  public abstract void collect(ErrorHandler context, CancelToken cancelToken) throws IOException;

  protected AbstractFileWalker(Path source, boolean recursive, boolean includeHidden) {
    this.recursive = recursive;
    this.includeHidden = includeHidden;
    // The prefix gets a trailing slash so a file matches only inside the root folder; for a root
    // "/a/b", "/a/b/c.txt" yields "c.txt", while "/a/bc/x" does not match.
    this.rootPrefix = WriterUtils.ensureTrailingSlash(PathNames.toPortableString(source));
  }

  protected final Collection getCollected() {
    return collected;
  }

  public final void addItems(FileListProvider source) {
    collected.addAll(source.getFiles(recursive, includeHidden));
  }

  @Nullable
  protected final String relativePath(Path file) {
    final String fullPath = PathNames.toPortableString(file);
    // Paths outside the root give null, and so does the root itself, since it lacks the trailing
    // slash.
    if (!fullPath.startsWith(rootPrefix)) {
      return null;
    }
    return fullPath.substring(rootPrefix.length());
  }


  protected final void copyFileTo(Path source, OutputStream out) throws IOException {
    try (InputStream in = Files.newInputStream(source)) {
      // Copies until `read` returns 0 or -1; the input is closed by try-with-resources, but `out`
      // stays open for the caller.
      for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
        out.write(buffer, 0, read);
      }
    }
  }
}
