package talvatra;

/**
 * The party that owns a working-copy model and asks it for refreshes.
 */
public interface RefreshHandle {
}
