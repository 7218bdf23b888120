package talvatra;

/**
 * The contents shown on one side of a file comparison.
 */
public interface SideData {
}
