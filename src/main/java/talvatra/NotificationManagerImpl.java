package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the notifications shown in the windows' notification bars: an activated notification
 * joins the lists of its group or category until the user answers it; one answered with "never
 * again" is not shown again while the program runs.
 */
public final class NotificationManagerImpl implements NotificationManager, NotificationStore {
    private final List<NotificationList> lists = new CopyOnWriteArrayList<>();
    private final List<Notification> shown = new CopyOnWriteArrayList<>();
    private final Set<String> neverAgain = ConcurrentHashMap.newKeySet();
    private final NotificationSettings settings = new NotificationSettings() {
    };

    @Override
    @NotNull
    public NotificationList getNotification(@NotNull String category) {
        final NotificationList list = new NotificationList(category, this);
        lists.add(list);
        return list;
    }

    @Override
    @NotNull
    public NotificationSettings getSettings() {
        return settings;
    }

    @Override
    public void activate(@NotNull Notification notification) {
        if (neverAgain.contains(notification.getUniqueId()) || shown.contains(notification)) {
            return;
        }
        shown.add(notification);
        notifyLists(notification);
    }

    /**
     * The user's answer: -1 for never again, else the notification is only dismissed.
     */
    @Override
    public void handle(@NotNull Notification notification, int option) {
        if (option == -1) {
            neverAgain.add(notification.getUniqueId());
        }
        if (shown.remove(notification)) {
            notifyLists(notification);
        }
    }

    @Override
    @NotNull
    public List getNotifications(@NotNull NotificationList list) {
        final List<Notification> result = new ArrayList<>();
        for (Notification notification : shown) {
            if (belongsTo(notification, list)) {
                result.add(notification);
            }
        }
        return result;
    }

    @Override
    public void remove(@NotNull NotificationList list) {
        lists.remove(list);
    }

    private void notifyLists(@NotNull Notification notification) {
        for (NotificationList list : lists) {
            if (belongsTo(notification, list)) {
                list.notifyListener();
            }
        }
    }

    private static boolean belongsTo(@NotNull Notification notification, @NotNull NotificationList list) {
        return notification.getGroup() != null ? notification.getGroup() == list : notification.getCategory().equals(list.toString());
    }
}
