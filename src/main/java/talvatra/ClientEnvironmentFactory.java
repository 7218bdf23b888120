package talvatra;

/**
 * Builds the environment a Subversion client runs its commands in.
 */
public interface ClientEnvironmentFactory {
    SvnContext createClientEnvironment();
}
