/*
 * Keeps WorkingCopyNode states in a LockableCache and persists them in a JDBM B-tree keyed by each
 * path's getLowerPath string. The database is opened lazily, and flushes and purges close it when
 * they finish. flushStates serializes modified states and records each new or changed key in
 * dirtyPaths, which takeDirtyPaths hands out and clears. Lookups check memory before the tree. A
 * sibling .corrupt file makes the next open delete the database files.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;
import jdbm.helper.StringComparator;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;
import lombok.SneakyThrows;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Persists a working copy's status information.
 */

public final class StatusCache {
  private static final Logger2 log = LoggerFactory.getLogger("statuscache.database");

  private final Path directory;
  private final Properties properties;
  private final CacheLayout layout;
  private final LockableCache stateMemory;
  /**
   * Keys whose stored record was inserted, changed or removed since the last takeDirtyPaths.
   */
  private final Set dirtyPaths;

  /**
   * Both are null while the database is closed; openDatabase sets them together and closeDatabase
   * clears them together.
   */
  private RecordManager recordManager;
  private BTree tree;

  public static Path errorFile(Path wcRoot) {
    Path path = getDatabasePath(wcRoot);
    Path error = PathNames.appendSuffix(path, ".error");
    return error;
  }

  public StatusCache(Path directory) throws IOException {
    this.directory = directory;
    this.properties = new Properties();

    layout = CacheLayout.open(directory);

    stateMemory = new LockableCache();
    dirtyPaths = new HashSet();

    properties.put("jdbm.cache.size", "10");
  }

  public CacheLayout getLayout() {
    return layout;
  }

  @SneakyThrows
  public synchronized void purgeStates(PathSet2 paths, boolean recursive) {
    flushStates();
    openDatabase();

    List prefixes = new ArrayList();
    for (RepoPath path2 : (Iterable<RepoPath>) paths) {
      prefixes.add(path2.getLowerNode());
    }

    Set purgeable = new HashSet();
    for (PathString prefix : (List<PathString>) prefixes) {
      log.debug("Browsing " + prefix);

      TupleBrowser browser = tree.browse(prefix.getValue());
      Tuple tuple = new Tuple();
      while (browser.getNext(tuple)) {
        PathString key = PathString.of((String) tuple.getKey());
        if (!prefix.isPrefixOf(key, true))
          break;

        purgeable.add(key);
        log.debug("  Received " + key);

        if (!recursive)
          break;
      }
    }

    List sortedPurgeables = new ArrayList(purgeable);
    Collections.sort(sortedPurgeables);

    for (PathString path3 : (List<PathString>) sortedPurgeables) {
      log.debug("Removing " + purgeable);

      tree.remove(path3.getValue());
      dirtyPaths.add(path3);
    }

    closeDatabase();
  }

  @SneakyThrows
  public synchronized void flushStates() {
    List flushables = new ArrayList(stateMemory.flushModified());
    if (flushables.isEmpty())
      return;
    Collections.sort(flushables, new NodeComparator());

    openDatabase();

    LockableCache foundPaths = new LockableCache();

    for (WorkingCopyNode state : (List<WorkingCopyNode>) flushables) {
      String path = state.getPath2().getLowerPath();
      log.debug("Storing states for " + path);

      byte[] foundBytes = (byte[]) tree.find(path);

      tree.insert(path, serialize(state), true);

      if (foundBytes != null) {
        WorkingCopyNode reread = WorkingCopyNode.read(state.getPath2().getLowerNode(), new DataInputStream(new ByteArrayInputStream(foundBytes)), foundPaths);
        if ((reread == null) || (!(WorkingCopyNode.isEqual(state, reread))))
          dirtyPaths.add(state.getPath2().getLowerNode());
      } else {
        dirtyPaths.add(state.getPath2().getLowerNode());
      }

    }

    closeDatabase();
  }

  @Nullable
  @SneakyThrows
  public synchronized WorkingCopyNode loadStates(RepoPath path, boolean load, StateRetainer retainer) {
    openDatabase();
    PathString key = path.getLowerNode();

    WorkingCopyNode state = (WorkingCopyNode)stateMemory.getLockable(key, retainer);
    if (state != null) {
      return state;
    }
    if (!(stateMemory.isPending(key))) {
      log.debug("Loading states for " + path);
      byte[] bytes = (byte[]) tree.find(path.getLowerPath());
      if (bytes != null) {
        state = readStates(key, bytes, retainer);
        return state;
      }
      stateMemory.addPending(key);
    } else {
      log.debug("Skipping invalid states for " + path);
    }
    if (!load) {
      return null;
    }
    synchronized (stateMemory) {
      state = WorkingCopyNode.create(path, stateMemory);
      stateMemory.put(state, retainer);
      state.setIndexState(IndexState.NOT_YET_INDEXED, false, Revision2.ZERO);
    }
    return state;
  }

  @SneakyThrows
  public synchronized void visitStates(String prefix, StateVisitor visitor, StateCacheSession session) {
    flushStates();
    openDatabase();

    log.debug("Browsing " + prefix);

    TupleBrowser browser = tree.browse(prefix);
    Tuple tuple = new Tuple();
    while (browser.getNext(tuple)) {
      String key = (String) tuple.getKey();
      log.debug("  Received " + key);
      Preconditions.check(ComparatorUtils.compare((Comparable) prefix, (Comparable) key) <= 0);

      if (!(key.startsWith(prefix)))
        break;

      WorkingCopyNode state = readStates(PathString.of(key), (byte[]) tuple.getValue(), session);
      visitor.visit(state);
    }
  }

  public synchronized StateCacheSession createSession() {
    return new StateCacheSession(this);
  }

  /**
   * Flushes on request or once at least 200 states are modified; otherwise the returned set can
   * miss changes still held only in memory.
   */
  public synchronized Set takeDirtyPaths(boolean flush) {
    if ((flush) || (stateMemory.modifiedCount() >= 200)) {
      flushStates();
    }
    HashSet retval = new HashSet(dirtyPaths);
    dirtyPaths.clear();
    return retval;
  }

  public synchronized void resetDatabase() throws IOException {
    // Closing first commits and releases the record manager before its files are deleted.
    closeDatabase();
    Path path = getDatabasePath(directory);
    deleteDatabaseFiles(path);
    openDatabase();
  }

  private WorkingCopyNode readStates(PathString key, byte[] bytes, StateRetainer retainer) {
    // Rechecks the memory cache under its lock so a node already present is reused rather than
    // decoded again. The decoded node must carry the layout's current info flags.
    synchronized (stateMemory) {
      WorkingCopyNode state = (WorkingCopyNode)stateMemory.getLockable(key, retainer);
      if (state != null) {
        return state;
      }
      state = WorkingCopyNode.read(key, new DataInputStream(new ByteArrayInputStream(bytes)), stateMemory);
      stateMemory.put(state, retainer);
      Preconditions.check(layout.isCurrent(state.getInfoFlags()));
      return state;
    }
  }

  @SneakyThrows
  private void closeDatabase() {
    layout.persist();

    if (recordManager == null) {
      Preconditions.check(tree == null);
      return;
    }
    recordManager.commit();
    recordManager.close();
    recordManager = null;
    tree = null;
  }

  private void openDatabase() {
    try {
      if (recordManager != null) {
        return;
      }
      if (!(Files.isDirectory(directory))) {
        log.info("Creating database directory.");
        if (!(PathNames.createDirectories(directory))) {
          throw new IOException("Could not create directory " + directory);
        }
      }
      Path path = getDatabasePath(directory);

      // A .corrupt marker left by a failed open causes the database files to be deleted before
      // opening.
      Path bad = PathNames.resolveSibling(path, PathNames.getName(path) + ".corrupt");
      if (Files.isRegularFile(bad)) {
        log.error("Found database files corrupt, going to delete them now.");
        deleteDatabaseFiles(path);
      }

      Path file = errorFile(directory);
      PathNames.delete(file);

      boolean permission = false;
      // Tries up to ten times, sleeping after each failure. permission reflects only the last
      // failure's message.
      for (int i = 0; i < 10; ++i) {
        try {
          recordManager = RecordManagerFactory.createRecordManager(PathNames.toAbsoluteString(path), properties);
        } catch (IOException e) {
          log.error(e.getMessage(), e);
          Sleeper.sleep(0.5);
          permission = e.getMessage().contains("invalid stream header: 00000000");
          continue;
        }
        break;
      }
      // After ten failures the process exits. If the last error matched the stream-header text or
      // the repair preference is set, it first writes the .corrupt marker so the next start wipes
      // the files; otherwise it writes an error report containing the layout.
      if (recordManager == null) {
        if (permission | Preferences.getBoolean("statuscache.repairCorruptDB", false)) {
          Files.write(bad, new byte[0]);
        } else {
          try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file))) {
            writer.println(layout.toString());
            writer.println("The status cache database files have been corrupted.");
            writer.println("This indicates a program error. Please contact support@vendor.example.");
          } catch (IOException e) {
            log.error(e.getMessage());
          }
        }
        log.info("The status cache is shutdown now.");
        System.exit(-1);
      }

      // A record id of 0 means no tree is registered yet, so a string-ordered tree is created and
      // its id is stored under the name btree.
      long name = recordManager.getNamedObject("btree");
      if (name != 0L) {
        log.debug("Loading tree.");
        tree = BTree.load(recordManager, name);
      }
      else
      {
        log.info("Creating tree.");
        tree = BTree.createInstance(recordManager, new StringComparator());
        recordManager.setNamedObject("btree", tree.getRecid());
      }
    } catch (Throwable localThrowable) { throw sneakyThrow(localThrowable); }

  }

  private static Path getDatabasePath(Path directory) {
    return directory.resolve("db");
  }

  private static byte[] serialize(WorkingCopyNode state) {
    try {
      ByteArrayOutputStream memory = new ByteArrayOutputStream();
      try (DataOutputStream output = new DataOutputStream(memory)) {
        state.write(output);
      }
      return memory.toByteArray();
    }
    catch (Throwable localThrowable) {
      throw sneakyThrow(localThrowable);
    }
  }

  private static void deleteDatabaseFiles(Path storage) throws IOException {
    // Deletes every sibling whose name starts with the database name, which includes the .corrupt
    // marker and the .error report. Each file gets up to eleven delete attempts, with ten sleeps,
    // before an IOException is thrown.
    for (Path file : (List<Path>) WriterUtils.listChildren(storage.getParent()))
    {
      if (!(PathNames.getName(file).startsWith(PathNames.getName(storage))))
        continue;
      int i = 0;
      while (!(PathNames.delete(file))) {
        if (i++ == 10) {
          throw new IOException("Could not delete file " + file);
        }
        log.warn("Could not delete " + PathNames.toAbsoluteString(file) + " on " + i + "th attempt.");
        Sleeper.sleep(0.1);
      }
    }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
