package talvatra;

/**
 * The cache settings of the application.
 */
public interface SettingsCache {
}
