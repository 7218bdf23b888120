/*
 * Speaks a framed request-and-reply protocol over one socket. Every command starts with a true
 * boolean and its name as a modified-UTF string, followed by its own arguments. Most commands then
 * flush and block until the server answers with the string "ok". No session state is kept on this
 * side, so any order the server needs among begin-update, update-open, update, update-close and
 * end-update is left to the caller. The instance holds no locks, so each one should be used from
 * one thread at a time.
 */
package talvatra;

import com.miratra.util.io.PathNames;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Client-side helper for the Status Cache protocol.
 */
public final class CacheClient {
  /**
   * Both streams wrap the same connection and are never closed here, so the socket's owner stays
   * responsible for closing it.
   */
  private final DataOutputStream out;
  private final DataInputStream in;

  public CacheClient(final Socket connection) throws IOException {
    out = new DataOutputStream(connection.getOutputStream());
    in = new DataInputStream(connection.getInputStream());
  }

  public void beginUpdate() throws IOException {
    sendCommand("begin-update");
    flushOutput();
    expectOk();
  }

  public void openUpdate(final Path path, final boolean flag) throws IOException {
    sendCommand("update-open");
    out.writeUTF(path.toString());
    out.writeBoolean(flag);
    flushOutput();
    expectOk();
  }

  /**
   * An empty list returns before anything is written, so no command is sent and no reply is read.
   * Every element must be a FileStatus2, or the cast throws. The paths are sent once as a shared
   * ancestor, then as a count followed by one relative path and its status fields per entry.
   */
  public void sendUpdate(final List list) throws IOException {
    if (list.isEmpty()) {
      return;
    }

    sendCommand("update");

    // The loop below starts again from element 0, so its first step combines the first path with
    // itself before it folds in the others.
    RepoPath common = ((FileStatus2) list.get(0)).getPath();
    final Iterator iter = list.iterator();

    while (iter.hasNext()) {
      final FileStatus2 status = (FileStatus2) iter.next();

      common = RepoPath.commonAncestor(common, status.getPath());
    }

    out.writeUTF(common.getPath());
    out.writeInt(list.size());

    for (final Iterator iter2 = list.iterator(); iter2.hasNext();) {
      final FileStatus2 status = (FileStatus2) iter2.next();
      final String relativePath = status.getPath().relativeTo(common);

      // Each entry's path must be expressible relative to the shared ancestor, and the check fails
      // otherwise.
      Preconditions.checkNotNull(relativePath);

      out.writeUTF(relativePath);
      FileStatus2.write(out, status.getKind(), status.getStatus(), status.getState(), status.isCopied(),
          status.isExternal(), status.getRevision());
    }

    flushOutput();
    expectOk();
  }

  public void closeUpdate(final Path path, final boolean flag) throws IOException {
    sendCommand("update-close");
    out.writeUTF(path.toString());
    out.writeBoolean(flag);
    flushOutput();
    expectOk();
  }

  public void endUpdate() throws IOException {
    sendCommand("end-update");
    flushOutput();
    expectOk();
  }

  public void refresh(final Path path, final boolean recursive, final boolean background, final boolean force)
      throws IOException {
    sendCommand("refresh");
    out.writeUTF(path.toString());
    out.writeBoolean(recursive);
    out.writeBoolean(background);
    out.writeBoolean(force);
    flushOutput();
    expectOk();
  }

  /**
   * Any reply other than exactly "ok" becomes an IOException, and a closed stream fails inside
   * readUTF.
   */
  private void expectOk() throws IOException {
    if (!"ok".equals(in.readUTF())) {
      throw new IOException("Expected OK");
    }
  }

  /**
   * The reply is an int count followed by that many path strings, with no "ok" marker. A count of
   * zero or less yields an empty list.
   */
  public List getCacheRoots() throws IOException {
    sendCommand("get-cache-roots");

    final List result = new ArrayList();
    final int size = in.readInt();

    for (int i = 0; i < size; ++i) {
      result.add(PathNames.toPath(in.readUTF()));
    }

    return result;
  }

  /**
   * Every element must be a Path. The roots go out in the collection's own iteration order, ahead
   * of the deep flag.
   */
  public void setCacheRoots(final Collection roots, final boolean deep) throws IOException {
    sendCommand("set-cache-roots");
    out.writeInt(roots.size());

    for (final Iterator iter = roots.iterator(); iter.hasNext();) {
      final Path root = (Path) iter.next();

      out.writeUTF(PathNames.toPathString(root));
    }

    out.writeBoolean(deep);
    expectOk();
  }

  /**
   * Writes a false marker where a command's true marker would stand, and awaits no reply.
   */
  public void endSession() throws IOException {
    out.writeBoolean(false);
  }

  private void flushOutput() throws IOException {
    out.flush();
  }

  /**
   * Writes only the command header. Callers append the arguments, flush, and read the reply.
   */
  private void sendCommand(final String name) throws IOException {
    out.writeBoolean(true);
    out.writeUTF(name);
  }
}
