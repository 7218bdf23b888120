/*
 * Single source of a ClientSettings object; SvnSession implements it by returning its own
 * settings.
 */
package talvatra;

public interface SettingsProvider {
    ClientSettings getConfiguration();
}
