package talvatra;

/**
 * Paths of the host the program runs on.
 */
public final class HostPaths {
    /**
     * The home directory of the user running the program.
     */
    public static final String home = System.getProperty("user.home");

    private HostPaths() {
    }
}
