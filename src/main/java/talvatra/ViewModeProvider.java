package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Which view of a window shows, by its id ("directories" or "files"), told to listeners when it
 * changes; the directories show first.
 */
public final class ViewModeProvider {

    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile String viewMode = "directories";

    @NotNull
    public String getViewMode() {
        return viewMode;
    }

    /**
     * Shows another view: to be called when the user switches to the view of that id.
     */
    public void setViewMode(@NotNull final String viewMode) {
        if (this.viewMode.equals(viewMode)) {
            return;
        }
        this.viewMode = viewMode;
        for (final Runnable listener : listeners) {
            listener.run();
        }
    }

    public void addListener(@NotNull final Runnable listener) {
        listeners.add(listener);
    }
}
