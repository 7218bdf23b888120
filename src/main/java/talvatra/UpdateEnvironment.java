package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the state of the check for new versions.
 */
public interface UpdateEnvironment {
    @NotNull
    UpdateState getUpdateState();
}
