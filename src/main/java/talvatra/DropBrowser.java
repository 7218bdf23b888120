package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds items to a list by dropping them on it or by browsing for them.
 */
public interface DropBrowser {
    /**
     * The items the list holds now.
     */
    @NotNull
    RealmSet getItems();

    /**
     * Adds the dropped item at the drop context, then runs the callback.
     */
    void handleDropObject(@NotNull Object item, @Nullable DropContext context, @NotNull Runnable callback);

    /**
     * Lets the user choose a directory, starting at the initial one, and hands the choice to the
     * callback.
     */
    void browseForDirectoryObject(@Nullable DropContext context, @Nullable Object initial, @NotNull Consumer resultCallback);
}
