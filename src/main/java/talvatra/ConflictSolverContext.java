package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The project context that merge and open jobs hand to the conflict solver they start.
 */
public interface ConflictSolverContext {
    /**
     * The context the conflict solver's compare window is built from.
     */
    @NotNull
    CompareContext getFrameFactory();
}
