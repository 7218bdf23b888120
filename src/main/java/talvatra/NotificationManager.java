/*
 * A Callback that also hands out notification lists by category and exposes notification settings.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface NotificationManager extends Callback
{
    @NotNull
    NotificationList getNotification (@NotNull String category);

    @NotNull
    NotificationSettings getSettings ();
}
