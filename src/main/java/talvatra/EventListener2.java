package talvatra;

/**
 * Receives the progress events of a Subversion operation.
 */
public interface EventListener2 {
    void onEvent(ProgressEvent2 event);
}
