/*
 * Sends JSON requests over HttpURLConnection and returns the parsed reply together with its
 * headers. get2, post and request all go through executeRequest, whose handler writes the optional
 * JSON body and then calls readResponse. sendWithRetry runs that handler in a loop that opens a
 * new connection for each attempt, sets headers, SSL and the method, and starts another attempt
 * when shouldRetry or handleSslError allows it. readResponse and parseStream buffer bodies, can
 * dump them to debug files, and check the parsed value's type. Subclasses supply openConnection,
 * shouldRetry and the onError hook.
 */
package talvatra;

import java.util.concurrent.atomic.AtomicBoolean;
import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;
import com.miratra.util.io.NullOutputStream;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class JsonApiClient {
  protected static final Logger2 log = LoggerFactory.getLogger("q.json");
  /**
   * When null, writeDebugFile writes nothing and returns null, so parse errors carry no debug-file
   * path.
   */
  private static final String debugDir = Preferences.getString("json.debugDir", null);
  /**
   * When true, each debug dump also lists the request and response headers.
   */
  private static final boolean debugHeaders = Preferences.getBoolean("json.debugHeaders", false);

  /**
   * Read at the start of each sendWithRetry call, so a changed value takes effect on the next
   * request.
   */
  private static final PropDescriptor gzipProp = new @QPropDescB(
      key = "json.enableGzip",
      def = false,
      needsRestart = false,
      desc = "Set to `true` to enable GZIP compression for JSON queries."
  ) GzipJsonProp();

  private final Charset responseCharset;
  private final Charset requestCharset;
  private final SslConfigProvider errorHandler;
  /**
   * Each entry is added as its own Accept header value on every attempt.
   */
  private final List acceptTypes;

  /**
   * Called on any IOException during an attempt, from both readResponse and sendWithRetry;
   * returning true starts a fresh attempt.
   */
  protected abstract boolean shouldRetry(@NotNull String url, @NotNull HttpExchange connection, @NotNull IOException e) throws IOException;
  @NotNull
  protected abstract HttpRequest openConnection(@NotNull String url) throws IOException, SslFailureException;

  protected JsonApiClient(@Nullable Charset defaultResponseCharset, @Nullable Charset defaultRequestCharset, @NotNull SslConfigProvider errorHandler, String... acceptTypes) {
    // Passing a null fallback means the result is the given charset, or the platform default when
    // that is null.
    this.responseCharset = pickCharset(defaultResponseCharset, null);
    this.requestCharset = pickCharset(defaultRequestCharset, null);
    this.errorHandler = errorHandler;
    this.acceptTypes = Arrays.asList(acceptTypes);
  }

  @NotNull
  protected static Charset pickCharset(@Nullable Charset defaultValue, @Nullable Charset fallbackValue) {
    if (fallbackValue != null) {
      return fallbackValue;
    } else if (defaultValue != null) {
      return defaultValue;
    } else {
      return Charset.defaultCharset();
    }
  }

  @Nullable
  protected static Charset readCharsetSetting(String key) {
    String value = Preferences.getString(key, null);
    return value != null ? parseCharset(value) : null;
  }

  @NotNull
  public static Charset parseCharset(@NotNull String setting) {
    if (StringUtil.isEmpty(setting)) {
      return Charset.defaultCharset();
    } else {
      Charset value;
      try {
        value = Charset.forName(setting);
      } catch (UnsupportedCharsetException e) {
        log.error(e.getMessage(), e);
        return Charset.defaultCharset();
      }

      return value;
    }
  }

  /**
   * Returns only the body; with a null type the body is null because readResponse skips parsing.
   */
  public final Object get2(@NotNull String url, @Nullable Class type) throws IOException, SslFailureException {
    return getResponse(url, type).body;
  }

  @NotNull
  private HttpResult getResponse(@NotNull String url, @Nullable Class type) throws IOException, SslFailureException {
    return request(url, "GET", false, type, null);
  }

  public final Object post(@NotNull String url, @Nullable Class type, @NotNull JSONObject toSend) throws IOException, SslFailureException {
    return request(url, "POST", true, type, toSend).body;
  }

  @NotNull
  public HttpResult request(@NotNull final String url, @NotNull final String method, final boolean writeBody, @Nullable final Class type, @Nullable final JSONObject toSend) throws IOException, SslFailureException {
    return executeRequest(url, method, writeBody, type, toSend);
  }

  /**
   * Hook called from readResponse with the status code and the parsed JSON error body of a failed
   * response; it does nothing by default.
   */
  protected void onError(int statusCode, JSONObject json) {
  }

  @NotNull
  private HttpResult executeRequest(@NotNull final String url, @NotNull final String method, final boolean writeBody, @Nullable final Class type, @Nullable final JSONObject toSend) throws IOException, SslFailureException {
    // The handler runs once per attempt, so the body is serialized again and a new timestamp is
    // taken on every retry.
    return (HttpResult)sendWithRetry(url, method, writeBody, new ResponseHandler() {
      public Object send(HttpExchange connection) throws IOException {
        long time = System.currentTimeMillis();
        if (toSend != null) {
          byte[] bytes = toSend.toJSONString().getBytes(requestCharset);
          WriterUtils.copy(new ByteArrayInputStream(bytes), connection.getOutputStream());
          // The timestamp is shared with the reply's dump, so request and response files of one
          // attempt get matching names.
          JsonApiClient.writeDebugFile(bytes, time, "out", connection);
        }

        return readResponse(url, connection, type, time);
      }
    });
  }

  @NotNull
  private Object sendWithRetry(@NotNull String url, @NotNull String method, boolean writeBody, ResponseHandler handler) throws IOException, SslFailureException {
    // Read once per call, so all retries of one request use the same gzip setting.
    boolean enableGzip = gzipProp.getValue();

    // Each pass opens a fresh connection; recoverable failures start another pass.
    final boolean isPatch = "PATCH".equals(method);
    // The loop ends only by returning a result or by an exception, so ending the retries depends
    // on shouldRetry and handleSslError.
    while(true) {
      // New flags for each attempt: the provider's key and trust managers receive sslError, and
      // KeyManagerWrapper sets authState when the handshake asks for client keys.
      AtomicBoolean sslError = new AtomicBoolean();
      AtomicBoolean authState = new AtomicBoolean();
      final HttpRequest request = this.openConnection(url);
      HttpURLConnection connection = request.connection;
      connection.setRequestProperty("Content-Type", "application/json");
      // The method is sent as POST with an override header; isPatch stays true, so every later
      // attempt repeats this.
      if (isPatch) {
        connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        method = "POST";
      }

      // This snapshot of current properties plus request.headers is only what the exchange reports
      // as sent headers; the Accept headers added below are not in it.
      Map allHeaders = new HashMap(connection.getRequestProperties());
      Iterator headerNames = request.headers.keySet().iterator();

      while(headerNames.hasNext()) {
        final String headerName = (String)headerNames.next();
        // Appends to a copy of any existing values, e.g. an existing [application/json] plus a
        // request value [x] gives [application/json, x].
        allHeaders.compute(headerName, new BiFunction<String, List, List>() {
          @Override
          public List apply(String name, List existing) {
            List merged = existing != null ? new ArrayList(existing) : new ArrayList();
            merged.addAll((Collection)request.headers.get(headerName));
            return merged;
          }
        });
      }

      HttpExchange2 exchange = new HttpExchange2(this, url, connection, enableGzip, allHeaders);

      Object result;
      try {
        // SSL setup has to happen before the handler opens the connection by writing or reading.
        JsonApiClient.configureSsl(connection, this.errorHandler, url, sslError, authState);
        Iterator acceptTypeIterator = this.acceptTypes.iterator();

        while(acceptTypeIterator.hasNext()) {
          String acceptType = (String)acceptTypeIterator.next();
          // addRequestProperty rather than set, so each accept type ends up as its own header
          // value.
          connection.addRequestProperty("Accept", acceptType);
        }

        if (enableGzip) {
          connection.addRequestProperty("Accept-Encoding", "gzip");
        }

        connection.setRequestMethod(method);
        connection.setDoOutput(writeBody);
        log.info("Sending " + method + " '" + url + "'");
        result = handler.send(exchange);
        // After a successful attempt the URL is reported with a null message.
        this.errorHandler.reportSslError(url, null);
      } catch (RetryException e) {
        // Thrown by readResponse when shouldRetry asked for a retry; a new attempt starts at once.
        log.debug(e.getMessage());
        continue;
      } catch (IOException e) {
        log.debug(e.getMessage(), e);

        try {
          // handleSslError either throws or returns; a return means the failure counts as
          // recoverable and the loop continues.
          if (!this.shouldRetry(url, exchange, e)) {
            handleSslError(e, url, this.errorHandler, sslError, authState);
          }
        } catch (IOException retryError) {
          // If shouldRetry itself fails, the original exception goes through the same SSL check.
          log.debug(retryError.getMessage(), retryError);
          handleSslError(e, url, this.errorHandler, sslError, authState);
        }
        continue;
      }

      return result;
    }
  }

  @NotNull
  private HttpResult readResponse(@NotNull String url, @NotNull HttpExchange exchange, @Nullable Class type, long jobStart) throws IOException {
    try {
      InputStream in = exchange.getInputStream();
      Object result = null;
      if (type != null) {
        result = parseStream(in, type, jobStart, "in", exchange);
      } else {
        // Reads and discards the whole body so that the response is fully consumed.
        WriterUtils.copy(in, NullOutputStream.INSTANCE);
      }

      Map fields = new HashMap();
      Map rawFields = exchange.getResponseHeaders();
      Iterator keyIterator = rawFields.keySet().iterator();

      // Multiple values of one header are joined with newlines and trimmed, e.g. [a, b] becomes
      // "a\nb"; the status-line null key is kept as a key too.
      while(keyIterator.hasNext()) {
        String key = (String)keyIterator.next();
        List values = (List)rawFields.get(key);
        StringBuilder sb = new StringBuilder();
        Iterator valueIterator = values.iterator();

        while(valueIterator.hasNext()) {
          String value = (String)valueIterator.next();
          sb.append(value).append("\n");
        }

        fields.put(key, sb.toString().trim());
      }

      // Both the body stream and any error stream are closed before returning.
      in.close();
      InputStream errorStream = exchange.getErrorStream();
      if (errorStream != null) {
        errorStream.close();
      }

      // The collected headers are dropped when no type was requested.
      return type != null ? new HttpResult(result, fields) : new HttpResult(null, new HashMap());
    } catch (IOException e) {
      log.debug(e.getMessage(), e);
      // RetryException leaves this method and is caught by sendWithRetry, which then opens a new
      // connection.
      if (this.shouldRetry(url, exchange, e)) {
        throw new RetryException();
      }

      int responseCode = exchange.getResponseCode();
      // A 401 is rethrown as is, without reading or passing on the error body.
      if (responseCode == 401) {
        throw e;
      } else {
        String requestProto;
        // Only a 301 with exactly one Location header is checked, and only an http to https change
        // is reported.
        if (responseCode == 301) {
          try {
            requestProto = (new URL(exchange.getUrl())).getProtocol();
            List urlList = (List)exchange.getResponseHeaders().get("Location");
            if (urlList != null && urlList.size() == 1) {
              String newUrl = (String)urlList.get(0);
              String newProto = (new URL(newUrl)).getProtocol();
              if (requestProto.equalsIgnoreCase("http") && newProto.equalsIgnoreCase("https")) {
                throw new IOException("The server is redirecting from HTTP to HTTPS.\n\nFor security reasons, such redirects can't be followed automatically. Please fix your configuration to match the new URL:\n\n" + newUrl.split("\\?")[0]);
              }
            }
          } catch (MalformedURLException malformedUrl) {
          }
        }

        // The error body is read as JSON and passed to onError and the log, but the original
        // exception is always rethrown afterwards.
        InputStream err_in = exchange.getErrorStream();
        if (err_in != null) {
          JSONObject errorJson;
          try {
            errorJson = (JSONObject)Preconditions.checkNotNull((JSONObject)parseStream(err_in, JSONObject.class, jobStart, "err", exchange));
          } catch (IOException parseError) {
            // If the error body is not valid JSON, the original failure is thrown rather than the
            // parse error.
            throw e;
          }

          this.onError(responseCode, errorJson);
          log.error(errorJson.toJSONString());
        }

        throw e;
      }
    }
  }

  @Nullable
  private Object parseStream(InputStream in, @Nullable Class type, long time, String dir, HttpExchange exchange) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    WriterUtils.copy(in, out);
    byte[] data = out.toByteArray();
    Path debugFile = writeDebugFile(data, time, dir, exchange);
    String content = new String(data, this.responseCharset);
    if (log.isDebugEnabled()) {
      log.debug("got following content:\n" + content);
    }

    if (type == null) {
      return null;
    } else {
      JSONParser parser = new JSONParser();

      Object result;
      try {
        result = parser.parse(content);
      } catch (ParseException e) {
        if (debugFile != null) {
          // The message gets the dump path so the body that failed to parse can be found.
          throw new IOException(e.getMessage() + " (debug file: " + debugFile.toString() + ")", e);
        }

        throw new IOException(e);
      }

      // A parsed value of another type raises an IOException through checkType.
      return Preconditions.checkNotNull(cast(result, type));
    }
  }

  @Nullable
  private static Path writeDebugFile(byte[] json, long time, String dir, HttpExchange exchange) throws IOException {
    if (debugDir == null) {
      return null;
    } else {
      String baseName = "smartgit." + time + "." + dir;
      Path path = PathNames.resolve(debugDir, baseName + ".json");
      if (Files.exists(path)) {
        path = Files.createTempFile(Paths.get(debugDir), baseName + ".", ".json");
      }

      try (OutputStream debugOut = Files.newOutputStream(path)) {
        // The file holds a URL line, then optional header lines, then the raw body bytes exactly
        // as received or sent.
        debugOut.write(("URL: " + exchange.getUrl() + "\n").getBytes(StandardCharsets.UTF_8));
        if (debugHeaders) {
          Map requestHeaders = exchange.getRequestHeaders();
          Iterator requestKeys = Lists.sorted(requestHeaders.keySet()).iterator();

          while(requestKeys.hasNext()) {
            String key = (String)requestKeys.next();
            debugOut.write(("HEADER SENT: " + key + ": " + requestHeaders.get(key) + "\n").getBytes(StandardCharsets.UTF_8));
          }

          Map responseHeaders = exchange.getResponseHeaders();
          // The keys are copied and the null status-line key is removed before sorting.
          Set headerKeys = new HashSet(responseHeaders.keySet());
          Lists.removeNulls((Collection)headerKeys);
          Iterator responseKeys = Lists.sorted(headerKeys).iterator();

          while(responseKeys.hasNext()) {
            String key = (String)responseKeys.next();
            debugOut.write(("HEADER RECV: " + key + ": " + responseHeaders.get(key) + "\n").getBytes(StandardCharsets.UTF_8));
          }
        }

        debugOut.write(json);
      }

      return path;
    }
  }

  /**
   * Returns normally only for an SSLException that the provider accepts, when sslError is not set
   * and a client key was requested; the caller then retries. All other cases throw.
   */
  private static void handleSslError(IOException e, String url, SslConfigProvider errorHandler, AtomicBoolean sslError, AtomicBoolean authState) throws IOException, SslFailureException {
    if (e instanceof SSLException) {
      if (!errorHandler.reportSslError(url, e.getMessage())) {
        throw e;
      }

      if (sslError.get()) {
        // sslError set during the attempt turns the failure into SslFailureException instead of a
        // retry.
        throw new SslFailureException();
      }

      if (!authState.get()) {
        throw e;
      }
    } else {
      throw e;
    }
  }

  @Nullable
  public static Object getByPath(@NotNull JSONObject parent, @NotNull String path, @NotNull Class expectedType) {
    List pathParts = StringUtil.split(path, "/", false);

    int i;
    Object child;
    for(i = 0; i < pathParts.size() - 1; ++i) {
      child = parent.get(pathParts.get(i));
      if (child == null) {
        return null;
      }

      parent = (JSONObject)cast(child, JSONObject.class);
    }

    child = parent.get(pathParts.get(pathParts.size() - 1));
    return cast(child, expectedType);
  }

  @NotNull
  public static Object getRequiredByPath(@NotNull JSONObject parent, @NotNull String path, @NotNull Class expectedType) throws IOException {
    Object result = getByPath(parent, path, expectedType);
    if (result == null) {
      throw new IOException("Object '" + path + "' not found.");
    } else {
      return result;
    }
  }

  @Nullable
  private static Object cast(@Nullable Object source, @NotNull Class expectedType) {
    if (source == null) {
      return null;
    } else {
      return checkType(source, expectedType);
    }
  }

  @NotNull
  private static Object checkType(@NotNull Object source, Class expectedType) {
    try {
      if (!expectedType.isInstance(source)) {
        throw new IOException("Object '" + Describer.describe(source) + "' has unexpected type (expected: " + expectedType.getName() + ").");
      } else {
        return source;
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * createSslContext tries these names in order; the list holds just TLS.
   */
  private static List getProtocols() {
    List protocols = new ArrayList();
    protocols.add("TLS");
    return protocols;
  }

  /**
   * Plain http connections are left unchanged. For https, X509 managers from the provider are
   * wrapped, other managers are left out, and a null verifier keeps the connection's default.
   */
  public static void configureSsl(HttpURLConnection connection, SslConfigProvider errorHandler, @NotNull String url, AtomicBoolean sslError, AtomicBoolean authState) throws IOException {
    if (connection instanceof HttpsURLConnection) {
      HttpsURLConnection https = (HttpsURLConnection)connection;
      KeyManager keyManager = errorHandler.getKeyManager(url, sslError);
      TrustManager trustManager = errorHandler.getTrustManager(url, sslError);
      TrustManagerWrapper trustWrapper = null;
      if (trustManager instanceof X509TrustManager) {
        trustWrapper = new TrustManagerWrapper(trustManager);
      }

      KeyManagerWrapper keyWrapper = null;
      if (keyManager instanceof X509KeyManager) {
        // The wrapper sets authState if the handshake uses the key manager, which handleSslError
        // later reads.
        keyWrapper = new KeyManagerWrapper(keyManager, authState);
      }

      HostnameVerifier verifier = errorHandler.getHostnameVerifier(url);
      SSLContext sslContext = createSslContext(keyWrapper != null ? new KeyManager[]{keyWrapper} : new KeyManager[0], trustWrapper != null ? new TrustManager[]{trustWrapper} : new TrustManager[0]);
      https.setSSLSocketFactory(sslContext.getSocketFactory());
      if (verifier != null) {
        https.setHostnameVerifier(verifier);
      }
    }
  }

  /**
   * Returns the first context that exists and initializes. A missing protocol tries the next name,
   * a KeyManagementException fails at once with its message only, and if no name works the last
   * NoSuchAlgorithmException is wrapped.
   */
  private static SSLContext createSslContext(KeyManager[] keyManagers, TrustManager[] trustManagers) throws IOException {
    NoSuchAlgorithmException lastError = null;
    Iterator protocolIterator = getProtocols().iterator();

    while(protocolIterator.hasNext()) {
      String protocol = (String)protocolIterator.next();

      try {
        SSLContext sslContext = SSLContext.getInstance(protocol);
        sslContext.init(keyManagers, trustManagers, null);
        return sslContext;
      } catch (NoSuchAlgorithmException e) {
        lastError = e;
      } catch (KeyManagementException e) {
        throw new IOException(e.getMessage());
      }
    }

    if (lastError != null) {
      throw new IOException(lastError);
    }
    throw new IOException(new NoSuchAlgorithmException());
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
