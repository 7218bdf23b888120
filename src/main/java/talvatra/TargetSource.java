package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the targets whose revisions a view currently shows.
 */
public interface TargetSource {
    /**
     * The targets, as {@link ResolvedTarget}s.
     */
    @NotNull
    Set getTargets();
}
