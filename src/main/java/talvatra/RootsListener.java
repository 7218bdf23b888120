/*
 * Runs the local command server and its supporting machinery. The constructor builds the status
 * store, refresh scheduler, request handler and file watcher, then starts them and registers
 * file-system watches for the configured roots. execute accepts connections forever and hands each
 * one to its own CommandProcessor. The static create binds a loopback port and records it in a
 * port file between two lock files. connectToRunning reads that file back and checks the server
 * with a ping. watchPaths retries the roots it could not watch, doubling the delay each round.
 */
package talvatra;

import com.miratra.util.io.PathNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

public final class RootsListener extends WorkerThread {
  private final FileMonitor watcher;
  private final ServerSocket serverSocket;
  private final StatusCache2 store;
  private final CacheRoots config;
  private final StateReader location;
  private final Executor executor;
  private final RefreshScheduler2 notifier;
  private final CoreMonitor fileMonitor;
  private final StatusCache3 requestHandler;
  private final ShellNotifier changeListeners;

  /**
   * Tries to connect to an existing Status Cache.
   *
   * @param cacheHome Home directory in which to search for Status Cache. May be
   *                  null.
   * @return Connected {@link Socket} instance or null, if no Status Cache
   *         instance was found.
   * @throws IOException If something goes wrong.
   */
  @Nullable
  public static Socket connectToRunning(final Path cacheHome) throws IOException {
    // On every platform other than Windows this returns null at once, without looking for a port
    // file.
    if (!Platform.isWindows()) {
      return null;
    }

    LoggerFactory.getLogger("statuscache.server").debug("Trying to connect to server (home=" + cacheHome + ").");

    // A port of 0 stands for "no live instance found", whether no live port file exists or its
    // contents could not be parsed.
    final int serverPort = readPort(cacheHome);
    if (serverPort == 0) {
      LoggerFactory.getLogger("statuscache.server").debug("No running instance found.");
      return null;
    }

    final Socket result = new Socket();

    // The connect attempt gives up after 3000 milliseconds.
    result.connect(new InetSocketAddress("127.0.0.1", serverPort), 3000);

    final DataOutputStream out = new DataOutputStream(result.getOutputStream());

    // Uses the same frame as CacheClient.sendCommand: a true marker followed by the command name.
    out.writeBoolean(true);
    out.writeUTF("ping");

    final DataInputStream in = new DataInputStream(result.getInputStream());

    // A reply other than "ok" closes the socket, so the caller never receives a half-checked
    // connection.
    if (!"ok".equals(in.readUTF())) {
      LoggerFactory.getLogger("statuscache.server").debug("Server sent non-OK result.");

      result.close();

      return null;
    }

    LoggerFactory.getLogger("statuscache.server").debug("Connected.");

    return result;
  }

  @Nullable
  public static ServerSocket create(final StateReader location, final boolean createWellKnown) throws IOException {
    // Binding starts at 4331 and moves upward past ports that are taken.
    final ServerSocket result = bindFreePort(4331);

    if (createWellKnown) {
      // Building a StateReader for the well-known home sets statuscache.home to that home, so the
      // next line puts the property back to this location's home.
      publishPort(StateReader.forHome(PathNames.resolve(Preferences.USER_HOME, ".talvatra/cache-1")), result);
      System.setProperty("statuscache.home", PathNames.toPathString(location.getHome()));
    }

    // The result is null when this location's lock files cannot be taken. The outcome of
    // publishing to the well-known home does not affect it.
    return publishPort(location, result);
  }

  public RootsListener(final ServerSocket serverSocket, final Path cacheHome, final CacheRoots config,
      final Scanner scanner, final CoreMonitor fileMonitor, final StateReader location, final Executor executor)
      throws IOException {
    super("Command-Server");

    this.serverSocket = serverSocket;
    this.config = config;
    this.location = location;
    this.executor = executor;

    changeListeners = new ShellNotifier();

    // Status changes reported by the store are forwarded to the shell notifier.
    store = new StatusCache2(cacheHome, config, statuses -> changeListeners.schedule(statuses));
    notifier = new RefreshScheduler2(store, scanner);
    requestHandler = new StatusCache3(store, notifier, config, scanner);

    notifier.start();

    this.fileMonitor = fileMonitor;
    // A monitor that is not working only logs a warning, and construction goes on.
    if (!this.fileMonitor.isWorking()) {
      LoggerFactory.getLogger("statuscache.server").warn("File Monitor does not work");
    }

    watcher = new FileMonitor(store, store.getRootNode(), requestHandler, notifier);

    watcher.start();

    // watchRoots uses fileMonitor and watcher, so it has to run after both fields are assigned and
    // the watcher is started.
    watchRoots();

    // The configuration is marked active only after the first watch attempt.
    this.config.setActive(true);
  }

  @Override
  protected void execute() throws IOException {
    final Logger2 log = LoggerFactory.getLogger("statuscache.server");

    log.info("Server is connected to " + serverSocket.getLocalPort() + ".");

    // The loop ends only when accept throws, and that exception propagates out of execute.
    while (true) {
      final Socket connection = serverSocket.accept();

      log.debug("Accepted connection at " + serverSocket.getLocalPort());

      new CommandProcessor(store, connection, notifier, requestHandler, config, this, location, changeListeners,
          executor).start();
    }
  }

  /**
   * Produces text such as "Sequence number: 42;File change notifications: 7/9", with no space
   * after the semicolon.
   */
  public String getStatusDescription() {
    final StringBuilder result = new StringBuilder();

    result.append("Sequence number: ");
    result.append(store.getRootNode().toString());
    result.append(";");
    result.append("File change notifications: ");
    result.append(FileMonitor.getProcessedCount());
    result.append("/");
    result.append(FileMonitor.getEventCount());

    return result.toString();
  }

  /**
   * Synchronized so that two reloads do not reset and re-register watches at the same time.
   */
  public synchronized void reload() {
    watchRoots();
  }

  /**
   * An IOException is logged and swallowed, and if the reset fails, no watches are registered on
   * this call.
   */
  private void watchRoots() {
    final Logger2 log = LoggerFactory.getLogger("statuscache.server");

    try {
      fileMonitor.reset(watcher);
      watchPaths(config.getRoots(), 1000);
    } catch (final IOException ioX) {
      log.error(ioX.getMessage(), ioX);
    }
  }

  /**
   * Works on a copy, so the caller's set is left untouched. Paths that were watched successfully
   * are removed from the copy. Paths skipped as symlinks or failing with an IOException stay in it
   * for the next attempt.
   */
  void watchPaths(final Set<String> forest, final int waitMillis) {
    final Logger2 log = LoggerFactory.getLogger("statuscache.server");

    final Set<String> nopes = new HashSet<>(forest);

    for (final Iterator<String> iter = nopes.iterator(); iter.hasNext();) {
      final String path = iter.next();

      try {
        final Path watchedDir = Paths.get(path);

        // toRealPath throws for a path that does not exist, and the path lands in the catch below.
        // A relative path also differs from its real path, so it is reported here too.
        if (!Objects.equals(watchedDir.toRealPath(), watchedDir)) {
          log.warn("Can't monitor symlinks");
          continue;
        }

        // The watch is registered together with the path of the admin directory resolved against
        // the watched directory.
        if (fileMonitor.watch(watchedDir, FileKey.resolvePath(watchedDir, SvnAdminDirectory.ADMIN_DIRECTORY), watcher)) {
          iter.remove();
        } else {
          log.warn("Failed to watch " + path + ".");
        }
      } catch (final IOException ioX) {
        log.error(ioX.getMessage(), ioX);
      }
    }

    if (nopes.isEmpty()) {
      return;
    }

    final int nextWait = (waitMillis * 2);

    // Starting from 1000, attempts run at waits of 1000, 2000, and so on up to 128000. That call
    // still schedules one more attempt, because 128000 is not above the limit. The call at 256000
    // then gives up, making nine calls in all.
    if (waitMillis > 1000 * 128) {
      log.warn("Giving up to watch " + nopes);

      return;
    }

    log.info("Scheduling next watch in " + nextWait + " millis.");

    // The task receives both the current and the doubled wait, together with the paths that are
    // still unwatched.
    new WatchRetryTask(this, waitMillis, false, nopes, nextWait).schedule();
  }

  /**
   * Takes the pre-lock, writes the port number, then takes the post-lock, and returns null if
   * either lock is not obtained. StateReader.findLivePortFile accepts a port file only when its
   * post-lock file exists and is locked. The port is therefore written before a reader can regard
   * the file as live.
   */
  @Nullable
  private static ServerSocket publishPort(final StateReader location, final ServerSocket result) throws IOException {
    final Path portFile = location.getPortFile();

    final LockFile preLock = new LockFile(PathNames.appendSuffix(portFile, ".prelock"));
    final boolean preGot = preLock.tryLock(false);

    if (!preGot) {
      return null;
    }

    try (final PrintWriter out = new PrintWriter(Files.newBufferedWriter(portFile))) {
      out.println(result.getLocalPort());
    }

    final LockFile postLock = new LockFile(PathNames.appendSuffix(portFile, ".postlock"));
    final boolean postGot = postLock.tryLock(false);

    if (!postGot) {
      return null;
    }

    return result;
  }

  /**
   * Returns 0 when no live location exists. It also returns 0 when the first line is not a number,
   * including an empty file, where readLine yields null and parseInt throws. A port file that
   * cannot be opened raises an IOException.
   */
  private static int readPort(final Path cacheHome) throws IOException {
    final StateReader location = StateReader.findExisting(cacheHome);
    if (location == null) {
      return 0;
    }

    final Path portFile = location.getPortFile();

    try (final BufferedReader in = Files.newBufferedReader(portFile)) {
      return Integer.parseInt(in.readLine());
    } catch (final NumberFormatException e) {
      LoggerFactory.getLogger("statuscache.server").error(e.getMessage(), e);
      return 0;
    }
  }

  /**
   * Tries each port from the starting value up to 65534; 65535 itself is never attempted. Any
   * IOException, not only a port in use, moves on to the next port. A backlog of 0 leaves the
   * queue length to the implementation.
   */
  private static ServerSocket bindFreePort(int aPort) throws IOException {
    while (aPort < 65535) {
      try {
        final InetAddress loopback = InetAddress.getByName("127.0.0.1");

        return new ServerSocket(aPort, 0, loopback);
      } catch (final IOException ioX) {
        // Port in use, try next one
      }

      ++aPort;
    }

    throw new IOException("Can't find free local port");
  }
}
