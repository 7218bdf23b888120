/*
 * Forwards every X509KeyManager call to the wrapped key manager and first sets the shared
 * authState flag. During an https handshake that records that client authentication was consulted,
 * and handleSslError later reads the flag to decide whether an SSL failure may be retried.
 */
package talvatra;

import java.util.concurrent.atomic.AtomicBoolean;
import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

class KeyManagerWrapper implements X509KeyManager {
  /**
   * configureSsl wraps only X509KeyManager instances, so the casts below hold for wrappers it
   * creates.
   */
  final KeyManager keyManager;
  final AtomicBoolean authState;

  KeyManagerWrapper(KeyManager keyManager, AtomicBoolean authState) {
    this.keyManager = keyManager;
    this.authState = authState;
  }

  public String[] getClientAliases(String keyType, Principal[] issuers) {
    this.markAuthRequested();
    return ((X509KeyManager)this.keyManager).getClientAliases(keyType, issuers);
  }

  public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
    this.markAuthRequested();
    return ((X509KeyManager)this.keyManager).chooseClientAlias(keyType, issuers, socket);
  }

  public String[] getServerAliases(String keyType, Principal[] issuers) {
    this.markAuthRequested();
    return ((X509KeyManager)this.keyManager).getServerAliases(keyType, issuers);
  }

  public String chooseServerAlias(String s, Principal[] principals, Socket socket) {
    this.markAuthRequested();
    return ((X509KeyManager)this.keyManager).chooseServerAlias(s, principals, socket);
  }

  public X509Certificate[] getCertificateChain(String alias) {
    this.markAuthRequested();
    return ((X509KeyManager)this.keyManager).getCertificateChain(alias);
  }

  public PrivateKey getPrivateKey(String alias) {
    this.markAuthRequested();
    return ((X509KeyManager)this.keyManager).getPrivateKey(alias);
  }

  /**
   * The flag is only ever set here, never cleared; sendWithRetry gives each attempt a new flag.
   */
  private void markAuthRequested() {
    this.authState.set(true);
  }
}
