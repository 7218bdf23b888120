/*
 * Client side of a connection to a running status cache, opened through
 * RootsListener.connectToRunning and driven through CacheClient. Every public method first makes
 * sure a socket is open, connecting lazily. Most IO failures are logged and followed by
 * disconnect. Statuses passed to queue are buffered in pending and sent in batches, either when
 * the path root changes or in flushAndInvalidate. A new connection attempt is refused within 1000
 * ms of the previous attempt or disconnect.
 */
package talvatra;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class StatusCache4 {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.statescache");

 /**
  * FileStatus2 values waiting to be sent. Cleared after a successful send and by requestStatus.
  */
 private final List pending = new ArrayList<>();

 private final ErrorBackoff errorBackoff;
  private final ActionContext2 context;
  /**
   * Null when disconnected; connect treats any non-null socket as connected.
   */
  private Socket socket;
  private CacheClient client;
  /**
   * Time in milliseconds of the last connect attempt or disconnect, used to hold off reconnects.
   */
  private long lastFailureTime;

 public StatusCache4(final ErrorBackoff errorBackoff, final ActionContext2 context) {
    this.errorBackoff = errorBackoff;
    this.context = context;
  }

 /**
  * Unlike most methods here, an IOException from the client is thrown to the caller and does not
  * disconnect; sendBatch behaves the same way.
  */
 @Nullable
  public List fetchStatuses() throws IOException {
    if (!ensureConnected()) {
      return null;
    }
    return client.getCacheRoots();
  }

 public boolean ping() {
    if (!ensureConnected()) {
      return false;
    }
    try {
      client.beginUpdate();
      return true;
    } catch (IOException e) {
      LOG.warn(e.getMessage());
      disconnect();
    }
    return false;
  }

 public boolean requestStatus(Path root, boolean delta) {
    if (!ensureConnected()) {
      return false;
    }
    // Drops statuses left from an earlier batch before opening a new update for root.
    pending.clear();
    try {
      client.openUpdate(root, delta);
      return true;
    } catch (IOException e) {
      LOG.warn(e.getMessage());
      disconnect();
    }
    return false;
  }

 public void queue(FileStatus2 status) {
    if (!ensureConnected()) {
      return;
    }
    // Example: while pending holds statuses under one root, a status whose path has a different
    // Path.getRoot first causes the held batch to be sent and cleared, and is then appended.
    if (pending.size() > 0 && !((FileStatus2) pending.get(0)).getPath().toFsPath().getRoot().equals(status.getPath().toFsPath().getRoot())) {
      try {
        client.sendUpdate(pending);
        pending.clear();
      } catch (IOException e) {
        LOG.warn(e.getMessage());
        disconnect();
      }
    }
    pending.add(status);
  }

 public void flushAndInvalidate(Path root, boolean delta) {
    if (!ensureConnected()) {
      return;
    }
    try {
      // Sends whatever queue still holds, and only then closes the update for root.
      client.sendUpdate(pending);
      pending.clear();
      client.closeUpdate(root, delta);
    } catch (IOException e) {
      LOG.warn(e.getMessage());
      disconnect();
    }
  }

 public void reset() {
    if (!ensureConnected()) {
      return;
    }
    try {
      client.endUpdate();
    } catch (IOException e) {
      LOG.warn(e.getMessage());
      disconnect();
    }
  }

 public void updateEntry(final Path path, final boolean directRefresh, final boolean refreshChildren) {
    if (!ensureConnected()) {
      return;
    }
    try {
      client.refresh(path, directRefresh, true, refreshChildren);
    } catch (IOException e) {
      LOG.warn(e.getMessage());
      disconnect();
    }
  }

 public boolean sendBatch(Collection paths, boolean delta) throws IOException {
    if (!ensureConnected()) {
      return false;
    }
    client.setCacheRoots(paths, delta);
    return true;
  }

 /**
  * Uses a 1000 ms socket read timeout instead of the 10000 ms used by ensureConnected. The timeout
  * is set only when a new socket is made; an open socket keeps its own.
  */
 public boolean connectQuick() {
    return connect(1000);
  }

 private boolean ensureConnected() {
    return connect(10000);
  }

 /**
  * Returns true at once when a socket exists. Otherwise, for example, after an attempt at t = 5000
  * ms, calls before t = 6000 return false without trying. The finally block records every attempt,
  * including a successful one.
  */
 private boolean connect(final int timeout) {
    if (socket != null) {
      return true;
    }
    long now = System.currentTimeMillis();
    if (now < lastFailureTime + 1000) {
      return false;
    }
    LOG.info("Trying to build connection.");
    try {
      socket = RootsListener.connectToRunning(null);
      if (socket == null) {
        return false;
      }
      socket.setSoTimeout(timeout);
      client = new CacheClient(socket);
      return true;
    } catch (CacheVersionException e) {
      // The exception's version value is compared as a time, so the dialog appears only for a
      // value newer than the last one stored in ErrorBackoff, not on every retry.
      long errorTime = e.getVersion();
      if (errorTime > errorBackoff.getLastErrorTime()) {
        errorBackoff.setLastErrorTime(errorTime);
        Dialogs.showError(null, "Status Cache Error", e.getMessage(), e.getDetail(), false, context);
      }
    } catch (IOException e) {
      LOG.info(e.getMessage());
      socket = null;
      client = null;
    } finally {
      lastFailureTime = now;
    }
    return false;
  }

 /**
  * Ends the session and closes the socket. If either step throws, the close is retried quietly and
  * both references are cleared. lastFailureTime is then set, so the next connect waits at least
  * 1000 ms.
  */
 private void disconnect() {
    try {
      if (client != null) {
        client.endSession();
        client = null;
      }
      if (socket != null) {
        socket.close();
        socket = null;
      }
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      client = null;
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException ignored) {
        }
      }
      socket = null;
    } finally {
      lastFailureTime = System.currentTimeMillis();
    }
  }
}
