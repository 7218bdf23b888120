package talvatra;

/**
 * Marker interface.
 */
public interface NodeMarker {
}
