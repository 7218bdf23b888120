package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a confirmed task works on, and the state that remembers the user's choice.
 */
public interface TaskHost {
    @Nullable
    Object getTarget();

    void setState(@NotNull HostState state);
}
