/*
 * Tunnel agent that supports nothing: checkTunnel answers false for every tunnel name, and
 * openTunnel returns null, leaving its channels and arguments unused.
 */
package talvatra;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.subversion.javahl.callback.TunnelAgent;
import org.apache.subversion.javahl.callback.TunnelAgent.CloseTunnelCallback;

class NoTunnelAgent implements TunnelAgent {

  public boolean checkTunnel(String tunnel) {
    return false;
  }

  public CloseTunnelCallback openTunnel(
      ReadableByteChannel readableByteChannel,
      WritableByteChannel writableByteChannel,
      String tunnel, String method,
      String hostname, int port) {
    return null;
  }
}
