package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.WriterUtils;
import com.miratra.util.io.PathNames;

/**
 * Facade for the SVN low-level API.
 */
public class WorkingCopy {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.status");

  private final Path root;
  private final Path adminDir;
  private final StatusOptions options;
  private final ClientFactory context;

  private UpdateReporter reporter;

  public static StatusOptionsHolder defaults() {
    return forOptions(StatusOptions.DEFAULT);
  }

  public static StatusOptionsHolder forOptions(StatusOptions options) {
    return new StatusOptionsHolder(options);
  }

  /**
   * Read node status.
   *
   * @param path    path to file or directory
   * @param context operations context
   * @return status for the node
   */
  @Nullable
  public static EntryStatus statusOf(@NotNull Path path, @NotNull ClientFactory context) {
    // Throws if the path is not inside a working copy.
    final Path root = resolveRoot(path, context);
    FileKey name = PathUtil.relativize(root, path);
    // A plain relativize can fail when root and path differ only in spelling (links, case); retry
    // on canonical forms before giving up.
    if (name == null) {
      final Path canonicalRoot = WriterUtils.normalize(root, LOG);
      final Path canonicalFile = WriterUtils.normalize(path, LOG);
      name = PathUtil.relativize(canonicalRoot, canonicalFile);

      if (name == null) {
        throw new CacheException2("Entry path should be relative to root: " + root +
                "(" + canonicalRoot + "), entry: " + path + "(" + canonicalFile + ")");
      }
    }

    return statusOfEntry(root, name, context);
  }

  /**
   * Read single node status.
   *
   * @param wcRoot   path to working copy root
   * @param entryRef relative path of the node
   * @param context  operations context
   * @return status for the node
   */
  @Nullable
  public static EntryStatus statusOfEntry(Path wcRoot, FileKey entryRef, ClientFactory context) {
    // The collector compares against this real path, so it must be built the same way the scanner
    // builds local paths.
    final Path path = PathNormalizer.toRealPath(wcRoot, entryRef);

    // One-element array lets the listener hand back the match; stays null if no entry matches.
    final EntryStatus[] result = new EntryStatus[1];
    // Depth is INFINITY, so every node below a directory is also scanned although only the target
    // is kept.
    runStatus(wcRoot, RangeSet.of(entryRef, Depth3.INFINITY), true,
            StatusOptions.DEFAULT, context, new MatchingNodeCollector(path, result)
    );

    return result[0];
  }

  /**
   * Report status of the working copy.
   *
   * @param root     path to the working copy root
   * @param metadata working copy meta data
   * @param options  options to control the working copy report
   * @param context  operations context
   * @param listener entry status listener to get notified on entries
   */
  @SneakyThrows
  public static void runStatus(@NotNull Path root, @NotNull RangeSet metadata, boolean update,
                               @NotNull StatusOptions options, @NotNull ClientFactory context,
                               @NotNull TreeWalkListener listener) {
    // Status runs started here cannot be cancelled.
    final CancelCheck cancelCheck = CancelCheck.NONE;
    // The root doubles as the admin directory.
    create(root, root, new StatusOptionsHolder(options), context).run(metadata, update, listener, cancelCheck);
  }

  /**
   * Report status of the working copy.
   *
   * @param path     path to the working copy entry
   * @param update   whether to update
   * @param depth    the depth to limit status retrieval
   * @param listener the update handler to use
   * @param context  the operations context
   * @param metadata status options
   */
  public static void runStatusWithFilter(@NotNull Path path, boolean update, @NotNull Depth3 depth,
                                         @NotNull TreeWalkListener listener, @NotNull ClientFactory context,
                                         @NotNull StatusOptions metadata) {
    final Path workingCopyRoot = resolveRoot(path, context);
    // The path must lie inside the resolved root, otherwise relativize yields no relative path.
    runStatus(workingCopyRoot, RangeSet.of(PathUtil.relativize(workingCopyRoot, path), depth),
            update, metadata, context, listener);
  }

  public static WorkingCopy create(@NotNull Path rootRef, Path adminDir,
                                   @NotNull StatusOptionsHolder metadata, @NotNull ClientFactory context) {
    return new WorkingCopy(rootRef, adminDir, context, metadata.getOptions());
  }

  public static boolean isWorkingCopyRoot(Path path, @NotNull ClientFactory context) {
    try {
      // True only when the path equals the root reported by SVN exactly; a differently spelled
      // path to the same root gives false.
      return Objects.equals(path, resolveRoot(path, context));
    } catch (CacheException e) {
      return false;
    }
  }


  @NotNull
  public static Path resolveRoot(@NotNull Path path, @NotNull ClientFactory context) {
    final SvnOperations ops = context.createSession();
    return requireWcRoot(path, ops);
  }

  @NotNull
  public static Path requireWcRoot(@NotNull Path root, @NotNull SvnOperations client) {
    final Path wcRoot = findWcRoot(root, client);
    if (wcRoot == null) {
      // 155007 is the error code passed with the exception when no working copy root is found.
      throw new CacheException(String.format("The node '%s' is not in the working copy", root), 155007);
    }

    return wcRoot;
  }

  @SneakyThrows
  @Nullable
  public static Path findWcRoot(@NotNull Path root, @NotNull SvnOperations client) {
    // Null info or a missing wcroot both mean the path is not versioned; a path that is not
    // versioned (an unversioned item, or the target of a copy that does not exist yet) lies in the
    // working copy of its parent.
    final Info info = InfoLookup.getInfoOrNull(root, client);
    if (info == null) {
      final Path parent = root.getParent();
      return parent != null ? findWcRoot(parent, client) : null;
    }

    final String wcrootPath = info.getWcroot();
    if (wcrootPath == null) {
      return null;
    }

    return PathNames.toPath(wcrootPath);
  }

  /**
   * Tries to resolve the working copy root for the given path, without throwing an exception when the given path is not in a working copy.
   */
  @Nullable
  public static Path tryResolveRoot(Path path, @NotNull ClientFactory context) {
    try {
      return resolveRoot(path, context);
    } catch (CacheException e) {
      return null;
    }
  }


  @Nullable
  public static FileStatus getFileStatus(Path file, ClientFactory context) {
    final EntryStatus status = statusOf(file, context);
    // Returns null both for unversioned paths and for directories.
    return status instanceof FileStatus ? (FileStatus) status : null;
  }

  @Nullable
  public static DirStatus getDirStatus(Path path, ClientFactory context) {
    final EntryStatus status = statusOf(path, context);
    return status instanceof DirStatus ? (DirStatus) status : null;
  }

  /**
   * The path itself when it is versioned, else its nearest versioned ancestor; null when there is
   * none.
   */
  @Nullable
  public static Path findVersionedPath(@NotNull Path path, @NotNull ClientFactory context) {
    final SvnOperations ops = context.createSession();
    for (Path current = path; current != null; current = current.getParent()) {
      if (isManagedIn(current, ops)) {
        return current;
      }
    }
    return null;
  }

  public static boolean isManaged(Path path, ClientFactory context) {
    return isManagedIn(path, context.createSession());
  }

  public static boolean isManagedIn(Path path, SvnOperations ops) {
    try {
      final Status status = ops.getStatus(path);
      // A null status counts as unmanaged, and so does any SubversionException.
      return status != null && status.isManaged();
    } catch (SubversionException e) {
      return false;
    }
  }

  public static boolean isInWorkingCopy(Path path, ClientFactory context) {
    try {
      resolveRoot(path, context);
      return true;
    } catch (CacheException e) {
      return false;
    }
  }

  /**
   * Probes the file system: the path is case-insensitive if its upper- and lower-case spellings
   * resolve to the same path.
   */
  public static boolean isCaseInsensitive(Path path) {
    //noinspection ConstantConditions
    return PathNames.toPath(PathNames.toAbsoluteString(path).toUpperCase())
            .equals(PathNames.toPath(PathNames.toAbsoluteString(path).toLowerCase()));
  }

  private WorkingCopy(@NotNull Path root, @NotNull Path adminDir, @NotNull ClientFactory context, StatusOptions options) {
    this.adminDir = adminDir;
    this.context = context;
    this.root = root;
    this.options = options;
  }

  public Path getRoot() {
    return root;
  }

  public void reportStatus(Path path, Depth3 depth, boolean update, TreeWalkListener handler) throws SubversionException {
    final FileKey relPath = PathUtil.relativize(root, path);
    // The path must lie under this root.
    Preconditions.checkNotNull(relPath);

    final RangeSet metadata = new RangeSet();
    metadata.add(new Entry(relPath, depth));

    run(metadata, update, handler, CancelCheck.NONE);
  }

  /**
   * Run status for this working copy.
   *
   * @param metadata      the paths and depths to handle
   * @param update        whether to update
   * @param handler       the handler to be notified
   * @param cancelHandler the handler to ask for cancellation
   * @return the scanner's result
   */
  @NotNull
  public RangeSet run(RangeSet metadata, boolean update, @NotNull TreeWalkListener handler, @NotNull CancelCheck cancelHandler) throws SubversionException {
    // Rechecked on every run, so a root that stopped being a working copy root fails here before
    // scanning.
    if (!isWorkingCopyRoot(root, context)) {
      throw new CacheException(root + " is no working copy root.");
    }

    WorkingCopyScanner callback = new WorkingCopyScanner(
            context, root, adminDir, cancelHandler, options, metadata, handler, update);
    final RangeSet result = callback.read();
    // Kept for getReporter; stays null until run has completed once.
    reporter = callback.getResult();
    return result;
  }


  /**
   * Get the result if {@link #run} was called before.
   *
   * @return reporter
   */
  @NotNull
  public UpdateReporter getReporter() {
    return reporter;
  }

  @NotNull
  public StatusOptions getOptions() {
    return options;
  }
}
