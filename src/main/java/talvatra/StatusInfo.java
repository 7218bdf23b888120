/*
 * Immutable snapshot for display, built by StatusMessageBuilder. It holds message and error text,
 * an optional title, and flags for a running refresh and for its starting or stopping.
 */
package talvatra;

public class StatusInfo {
  private final String message;
  private final String title;
  private final boolean updating;
  private final boolean stopped;
  private final boolean started;
  private final String errors;

  public StatusInfo(String message, String errors, boolean updating, boolean started, boolean stopped, String title) {
    this.message = message;
    this.errors = errors;
    this.updating = updating;
    this.started = started;
    this.stopped = stopped;
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public String getErrors() {
    return errors;
  }

  public boolean isUpdating() {
    return updating;
  }

  public boolean isStopped() {
    return started;
  }

  public boolean isStarted() {
    return stopped;
  }

  public String getTitle() {
    return title;
  }
}
