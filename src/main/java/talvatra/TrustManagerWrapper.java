/*
 * Forwards every X509TrustManager call unchanged to the wrapped trust manager, so certificate
 * checks and their CertificateExceptions come from the provider's manager. configureSsl only wraps
 * X509TrustManager instances, so the casts hold for wrappers it creates.
 */
package talvatra;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

class TrustManagerWrapper implements X509TrustManager {
  final TrustManager trustManager;

  TrustManagerWrapper(TrustManager trustManager) {
    this.trustManager = trustManager;
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    ((X509TrustManager)this.trustManager).checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    ((X509TrustManager)this.trustManager).checkServerTrusted(chain, authType);
  }

  public X509Certificate[] getAcceptedIssuers() {
    return ((X509TrustManager)this.trustManager).getAcceptedIssuers();
  }
}
