package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a view the client settings its Subversion operations run with.
 */
public interface SvnSupport {
    @NotNull
    ClientSettings getClientFactory();
}
