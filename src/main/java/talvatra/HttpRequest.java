/*
 * Wraps an HttpURLConnection and records each header added to the request in a name-to-values map.
 */
package talvatra;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {
  final HttpURLConnection connection;
  final Map<String, List<String>> headers = new HashMap<>();

  public HttpRequest(HttpURLConnection connection) {
    this.connection = connection;
  }

  public void addHeader(String name, String value) {
    // setRequestProperty replaces an earlier value of the same name on the connection, while the
    // map keeps every value added.
    connection.setRequestProperty(name, value);
    headers.computeIfAbsent(name, key -> new ArrayList<>())
        .add(value);
  }
}
