package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A tree conflict on a working copy node.
 */
public interface TreeConflict {
    /**
     * The text that explains the conflict to the user.
     */
    @NotNull
    String getDescription();
}
