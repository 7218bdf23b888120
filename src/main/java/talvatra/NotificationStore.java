package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the notifications of every category and the lists that show them.
 */
public interface NotificationStore {

    /** The notifications of the list's category, newest last. */
    @NotNull
    List getNotifications(@NotNull NotificationList list);

    /** Forgets a disposed list. */
    void remove(@NotNull NotificationList list);
}
