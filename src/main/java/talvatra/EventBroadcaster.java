/*
 * Forwards one progress event to each listener in a list, in iteration order; dispatch returns at
 * once for an empty list and otherwise wraps the list and fans the event out.
 */
package talvatra;

import java.util.List;

public class EventBroadcaster implements EventListener2 {

  private final List listeners;

  private EventBroadcaster(List listeners) {
    this.listeners = listeners;
  }

  @Override
  public void onEvent(ProgressEvent2 event) {
    for (EventListener2 listener : (List<EventListener2>) listeners) {
      listener.onEvent(event);
    }
  }

  public static void dispatch(List listeners, ProgressEvent2 event) {
    if (listeners.isEmpty()) {
      return;
    }

    new EventBroadcaster(listeners).onEvent(event);
  }
}
