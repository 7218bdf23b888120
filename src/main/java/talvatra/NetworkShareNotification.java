/*
 * A warning notification for a working copy whose root lies on a network share. Its action menu
 * shows an explanatory text instead of actions. Declining it removes the notification from the
 * owning StatusUpdater's sink, using the same root path under which StatusUpdater added it.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class NetworkShareNotification extends Notification {
    final Path path;
    final StatusUpdater updater;

    NetworkShareNotification(StatusUpdater updater, String id, String displayName, String text, NotificationType type, NotificationList list, boolean autoRemove, Callback callback, Path path) {
        super(id, displayName, text, type, list, autoRemove, callback);
        this.updater = updater;
        this.path = path;
    }

    @Override
    public void addActions(@NotNull Menu2 menu) {
        menu.append("Working copies located on a network share usually exhibit bad performance and, " +
                "depending on the type of network share, there may be other problems resulting in SVN operation failures.");
    }

    @Override
    public void decline() {
        updater.notifications.remove(path, this, false);
    }

}
