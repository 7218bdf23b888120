package talvatra;

/**
 * The settings of the notification manager, handed to the preferences that edit them.
 */
public interface NotificationSettings {
}
