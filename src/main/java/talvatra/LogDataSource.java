/*
 * Contract for a log source that accepts listeners, builds queries and refreshes.
 */
package talvatra;

public interface LogDataSource {
  void addListener(LogListener listener);

  LogQuery createLogQuery(String helpUrl, ViewModeProvider selector);

  void refresh();
}
