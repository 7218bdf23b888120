package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a view the client settings and credentials its Subversion operations run with.
 */
public interface SvnSupport {
    @NotNull
    ClientSettings getClientFactory();

    /**
     * The credentials the view's Subversion operations authenticate with.
     */
    @NotNull
    CredentialsProvider getCredentialsProvider();
}
