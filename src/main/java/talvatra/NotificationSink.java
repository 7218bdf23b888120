package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Where background checks post notifications about working copies, one per id; a notification is
 * tied to the path it is about.
 */
public interface NotificationSink {
    /**
     * Whether a notification with this id is shown.
     */
    boolean contains(@NotNull String id);

    /**
     * The list new notifications belong to.
     */
    NotificationList getList();

    /**
     * The handler new notifications report the user's choices to.
     */
    Callback getCallback();

    void add(@NotNull Path path, @NotNull Notification notification);

    /**
     * Removes the notification of the path; with permanent, it is not shown again for that path.
     */
    void remove(@NotNull Path path, @NotNull Notification notification, boolean permanent);
}
