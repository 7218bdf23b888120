package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Handles what the user does with a notification: opening it, or choosing one of its options.
 */
public interface Callback {
    void activate(@NotNull Notification notification);

    void handle(@NotNull Notification notification, int option);
}
