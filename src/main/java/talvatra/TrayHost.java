package talvatra;

/**
 * The system tray that a frame puts its notifier into.
 */
public interface TrayHost {
}
