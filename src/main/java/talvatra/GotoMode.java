package talvatra;

/**
 * Where a file comparison shows a newly selected file: at the position shown before, at its
 * first change, or at its last change (stepped to from the file after it).
 */
public enum GotoMode {
    PRESERVE,
    TO_FIRST_CHANGE,
    TO_LAST_CHANGE
}
