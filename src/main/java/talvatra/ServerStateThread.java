/*
 * Worker thread that answers path-state queries over a reader and writer pair. execute hands the
 * thread to a StateStreamer as its state source, and the streamer calls back collectStatus.
 * collectStatus filters the requested roots by drive applicability and looks up each path's
 * directory in the shared RepositoryStateCache. On a cache miss it scans that directory with a
 * Subversion client and caches the result. Matches go into the caller's changedRoots and
 * changedStates. stateLock is static, so lookups and scans are serialized across all instances.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathUtils;
import org.apache.subversion.javahl.SubversionException;

/**
 * The thread responsible for classifying path states.
 */
final class ServerStateThread
    extends WorkerThread
    implements StateStreamer.StateSource {

  private static final Logger2 logger = LoggerFactory.getLogger("talvatra.server.state");
  private static final Object stateLock = new Object();

  private final BufferedReader reader;
  private final OutputStreamWriter writer;
  private final RepositoryStateCache stateCache;
  private final DriveClassifier statusSettings;
  private final Executor executor;

  public ServerStateThread(final BufferedReader reader,
                            final OutputStreamWriter writer,
                            final RepositoryStateCache stateCache,
                            final DriveClassifier statusSettings,
                            final Executor executor) {
    super("Command-Server-State-Thread");

    this.reader = reader;
    this.writer = writer;
    this.stateCache = stateCache;
    this.statusSettings = statusSettings;
    this.executor = executor;
  }

  @Override
  public boolean collectStatus(final List existingRoots, final List changedRoots, final Map changedStates) {
    FileStateCache filteredPaths = FileStateCache.forFilteredPaths(existingRoots, statusSettings, Applicability.STATUS);
    try {
      synchronized (stateLock) {
        for (Path pathState : (List<Path>) filteredPaths.getPaths()) {
          // States are cached per directory, so a path is looked up under its parent, and a path
          // with no parent stands for itself. For example, /wc/src/A.java is looked up in the map
          // for /wc/src.
          Path path = pathState.getParent() != null ? pathState.getParent() : pathState;
          Map directoryStates = stateCache.getStatus(path);
          if (directoryStates == null) {
            logger.debug("Scanning states for '" + path + "'.");
            directoryStates = scanStates(path, stateCache);
          }

          // Paths missing from the directory's map are left out of both outputs.
          CachedStatus changedState = (CachedStatus) directoryStates.get(pathState);
          if (changedState != null) {
            changedRoots.add(pathState);
            changedStates.put(pathState, changedState);
          }

          // Always add parent state too.
          changedState = (CachedStatus) directoryStates.get(path);
          if (changedState != null) {
            changedStates.put(path, changedState);
          }
        }
      }
    }
    finally {
      // The filtered paths' lock is released even when a scan throws, after stateLock has been
      // left.
      filteredPaths.releaseLock();
    }

    // Always reports true, whether or not anything matched.
    return true;
  }

  @Override
  protected void execute() {
    try {
      new StateStreamer(this, reader, writer, null, executor).stream();
    }
    catch (final IOException ex) {
      logger.warn("Unexpected end of socket input.");
    }
  }

  /**
   * Scans the whole tree under path and returns a map from filesystem path to cached status, which
   * is also stored in stateCache. A directory that is not a working copy returns an empty map
   * without caching it, so it is scanned again on every query.
   */
  private static Map scanStates(final Path path, final RepositoryStateCache stateCache) {
    final List statuses = new ArrayList();
    final DefaultClientFactory clientFactory = new DefaultClientFactory();
    try {
      try {
        final WorkingCopy workingCopy = WorkingCopyScanner2.scanDirectory(path, Depth3.INFINITY, clientFactory);
        if (workingCopy == null) {
          // Not a working copy, nothing is versioned.
          return Collections.emptyMap();
        }

        workingCopy.reportStatus(path, Depth3.INFINITY, false, new ResultCollector(statuses));
      }
      catch (final SubversionException e) {
        // A failed status report is only logged. Whatever statuses were collected before the
        // failure are still mapped and cached.
        logger.error(e.getMessage(), e);
      }

      Path rootPath = WorkingCopy.tryResolveRoot(path, clientFactory);
      if (rootPath == null) {
        // If no working-copy root resolves, the scanned path itself serves as the root.
        rootPath = path;
      }

      final Map directoryMap = new HashMap();
      for (FileStatus2 status : (List<FileStatus2>) statuses) {
        directoryMap.put(status.getPath().toFsPath(), CachedStatus.of(status));
      }

      // Cache the scanned states.
      stateCache.putStatus(path, directoryMap, rootPath, hasStateFiles(path, clientFactory));

      return directoryMap;
    }
    finally {
      // The client factory is closed on every exit, including the early empty return.
      clientFactory.close();
    }
  }

  /**
   * True when the path is a working copy, lies inside one, or has a parent that lies inside one.
   */
  private static boolean hasStateFiles(final Path path, final ClientFactory clientFactory) {
    if (UrlUtil.isWorkingCopy(path, clientFactory)) {
      return true;
    }

    if (UrlUtil.isInWorkingCopy(path, clientFactory)) {
      return true;
    }

    final Path parent = PathUtils.parentOf(path);
    return UrlUtil.isInWorkingCopy(parent, clientFactory);
  }

}
