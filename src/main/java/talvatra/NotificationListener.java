/*
 * Callback told when the notifications of a NotificationList change.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener
{
    void notificationsChanged (@NotNull NotificationList list);
}
