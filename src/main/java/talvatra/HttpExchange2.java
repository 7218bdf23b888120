/*
 * Adapts one HttpURLConnection to the HttpExchange interface that JsonApiClient works with.
 * sendWithRetry builds one of these for each attempt and passes in the URL, the gzip setting and a
 * snapshot of the merged request headers. The stream, header and status-code calls go straight to
 * the connection, so they follow HttpURLConnection's own ordering rules. getInputStream adds
 * transparent GZIP decoding when it applies.
 */
package talvatra;

import com.miratra.util.io.WriterUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

class HttpExchange2 implements HttpExchange {
  final String url;
  final HttpURLConnection connection;
  final boolean gzipEnabled;
  final Map requestHeaders;
  final JsonApiClient client;

  HttpExchange2(JsonApiClient client, String url, HttpURLConnection connection, boolean gzipEnabled, Map requestHeaders) {
    this.client = client;
    this.url = url;
    this.connection = connection;
    this.gzipEnabled = gzipEnabled;
    this.requestHeaders = requestHeaders;
  }

  @Override
  public String getUrl() {
    return this.url;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    InputStream rawIn = WriterUtils.openInputStream(this.connection);
    // Decoding happens only if gzip was requested for this attempt; otherwise the raw stream is
    // returned even if the server labels the body as gzip.
    if (!this.gzipEnabled) {
      return rawIn;
    } else {
      // The lookup uses the exact key Content-Encoding, and contains needs one list element equal
      // to gzip, so a single element such as "gzip, br" leaves the stream raw.
      List encoding = (List)this.connection.getHeaderFields().get("Content-Encoding");
      if (encoding == null) {
        return rawIn;
      } else {
        return encoding.contains("gzip") ? new GZIPInputStream(rawIn) : rawIn;
      }
    }
  }

  @Override
  public OutputStream getOutputStream() {
    try {
      // This method declares no checked exceptions, so an IOException from the connection is
      // rethrown unchecked through sneakyThrow and keeps its original type.
      return this.connection.getOutputStream();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public Map getRequestHeaders() {
    // Read-only view of the snapshot map built in sendWithRetry, which was taken before the Accept
    // and Accept-Encoding headers were added.
    return Collections.unmodifiableMap(this.requestHeaders);
  }

  @Override
  public Map getResponseHeaders() {
    // Live map from the connection; for HttpURLConnection it can contain a null key for the status
    // line.
    return this.connection.getHeaderFields();
  }

  @Override
  public InputStream getErrorStream() {
    return this.connection.getErrorStream();
  }

  @Override
  public int getResponseCode() throws IOException {
    return this.connection.getResponseCode();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
