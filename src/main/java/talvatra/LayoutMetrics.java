package talvatra;

/**
 * The spacing measures a form lays its fields out with.
 */
public interface LayoutMetrics {
}
