/*
 * Keeps listeners in the order they were added and notifies each one in that order on the calling
 * thread. There is no removal, and a listener added twice is called twice.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ProjectSettingsListeners {
    private final List listeners = new ArrayList();

    public void addListener(@NotNull ProjectSettingsListener listener) {
        this.listeners.add(listener);
    }

    public void fireProjectSettingsChanged() {
        for (Object entry : this.listeners) {
            ProjectSettingsListener listener = (ProjectSettingsListener)entry;
            listener.projectSettingsChanged();
        }
    }
}
