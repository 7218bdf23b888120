package talvatra;

/**
 * Starts the external tools configured for a project's files.
 */
public interface ExternalToolLauncher {
}
