package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The repository connections of the program.
 */
public interface ConnectionManager {
    @NotNull
    AuthenticationManager getAuthentication();
}
