package talvatra;

/**
 * The project context that merge and open jobs hand to the conflict solver they start.
 */
public interface ConflictSolverContext {
}
