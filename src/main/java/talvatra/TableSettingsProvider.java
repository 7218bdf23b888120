package talvatra;

/**
 * Gives the tables of a window their remembered window bounds and table layouts.
 */
public interface TableSettingsProvider {
}
