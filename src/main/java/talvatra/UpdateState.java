package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What the check for new versions remembers: whether it is enabled, when it last ran, and the
 * options it sends along.
 */
public interface UpdateState {
    @NotNull
    UpdateStatus getStatus();

    /**
     * Whether the last check is too recent for another automatic one, given the running build.
     */
    boolean isTooEarly(@NotNull RevisionInfo2 build);

    @NotNull
    Map getOptions();
}
