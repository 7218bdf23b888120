/*
 * Notification listener that also accepts a text message with an optional error.
 */
package talvatra;

public interface LogSink extends NotifyListener {

    void log(String message, Throwable error);
}
