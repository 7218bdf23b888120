package talvatra;

/**
 * Where a file comparison shows a newly selected file: at the position shown before, or at its
 * first change.
 */
public enum GotoMode {
    PRESERVE,
    TO_FIRST_CHANGE
}
