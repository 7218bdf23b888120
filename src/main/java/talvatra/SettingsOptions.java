package talvatra;

/**
 * How a settings file of the program is opened, passed on to the file's owner.
 */
public interface SettingsOptions {
}
