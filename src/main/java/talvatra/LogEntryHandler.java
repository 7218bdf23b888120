/*
 * Callback invoked with one log entry per call.
 */
package talvatra;

public interface LogEntryHandler {
  void handleLogEntry(LogEntry handled);
}
