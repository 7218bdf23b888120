package talvatra;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Posts the notifications of background checks to one list of the notification manager, one per
 * working copy path; a path whose notification was removed permanently gets none again.
 */
public final class NotificationSinkImpl implements NotificationSink {
    @NotNull
    private final NotificationManager manager;
    @NotNull
    private final NotificationList list;
    private final Map<Path, Notification> notifications = new ConcurrentHashMap<>();
    private final Set<Path> suppressed = ConcurrentHashMap.newKeySet();

    public NotificationSinkImpl(@NotNull NotificationManager manager, @NotNull NotificationList list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public boolean contains(@NotNull String id) {
        for (Notification notification : notifications.values()) {
            if (notification.getCategory().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public NotificationList getList() {
        return list;
    }

    @Override
    public Callback getCallback() {
        return manager;
    }

    @Override
    public void add(@NotNull Path path, @NotNull Notification notification) {
        if (suppressed.contains(path)) {
            return;
        }
        notifications.put(path, notification);
        manager.activate(notification);
    }

    @Override
    public void remove(@NotNull Path path, @NotNull Notification notification, boolean permanent) {
        if (permanent) {
            suppressed.add(path);
        }
        if (notifications.remove(path, notification)) {
            manager.handle(notification, permanent ? -1 : 0);
        }
    }
}
