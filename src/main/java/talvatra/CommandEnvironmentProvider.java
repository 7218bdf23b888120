package talvatra;

/**
 * Hands out the environment (settings, authentication, event queue) that a command of a view
 * runs with; each call gives a new one.
 */
public interface CommandEnvironmentProvider {
    SvnContext createCommandEnvironment();
}
