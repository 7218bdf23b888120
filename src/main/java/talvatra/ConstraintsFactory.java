package talvatra;

/**
 * Supplies the layout constraints of an annotate view's parts.
 */
public interface ConstraintsFactory {
}
