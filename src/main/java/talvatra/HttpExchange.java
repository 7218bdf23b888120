/*
 * Abstracts one HTTP exchange, giving its URL, request and response streams, both header maps,
 * error stream and status code.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface HttpExchange {
  String getUrl();
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream();
  Map getRequestHeaders();
  Map getResponseHeaders();
  InputStream getErrorStream();
  int getResponseCode() throws IOException;
}
