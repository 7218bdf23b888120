/*
 * Sends a request through an HttpExchange, returning a non-null result or failing with
 * IOException.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

interface ResponseHandler {
  @NotNull
  Object send(@NotNull HttpExchange exchange) throws IOException;
}
