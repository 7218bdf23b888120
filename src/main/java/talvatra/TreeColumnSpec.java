package talvatra;

/**
 * A column of a tree whose cells a renderer fills.
 */
public interface TreeColumnSpec {
}
