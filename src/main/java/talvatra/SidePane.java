package talvatra;

/**
 * The text pane that shows one side of a file comparison.
 */
public interface SidePane {
}
