package talvatra;

/**
 * Texts of the conflict solver.
 */
public final class ConflictSolverTexts {
    private ConflictSolverTexts() {
    }

    public static String getTitle() {
        return Strings.localize("Conflict Solver");
    }
}
