package talvatra;

/**
 * How serious a notification is.
 */
public enum NotificationType {
    INFO,
    WARNING,
    ERROR
}
