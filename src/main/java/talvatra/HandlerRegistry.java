/*
 * Maps label ids to handlers that fill a menu builder when a label entry is dispatched. Each id
 * can be registered only once, and dispatching an id that has no handler throws CacheException2
 * instead of skipping it.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public final class HandlerRegistry implements HandlerDispatcher {

  private final Map handlers;

  public HandlerRegistry() {
    handlers = new HashMap<>();
  }

  @Override
  public void dispatch(String id, MenuBuilder2 menu) {
    Consumer consumer = (Consumer) handlers.get(id);
    if (consumer == null) {
      throw new CacheException2("No handler registered for " + id);
    }
    consumer.accept(menu);
  }

  public void register(@NotNull String id, @NotNull Consumer consumer) {
    Preconditions.checkArgument(!handlers.containsKey(id));
    handlers.put(id, consumer);
  }
}
