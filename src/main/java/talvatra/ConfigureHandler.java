/*
 * Callback the revision tree uses to check for, and then run, configuration.
 */
package talvatra;

public interface ConfigureHandler {
  boolean isConfigurable();

  void configure();
}
