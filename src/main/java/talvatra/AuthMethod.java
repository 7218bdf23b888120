package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Way to log in to an SSH server, as offered in the credentials dialog.
 */
interface AuthMethod {

    @NotNull
    String getId();
}
