package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners that want to hear when the program's settings change.
 */
public final class SettingsChangeRegistryImpl implements SettingsChangeRegistry {
    private final List<SettingsChangeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(@NotNull SettingsChangeListener l) {
        listeners.add(l);
    }

    @Override
    public void removeListener(@NotNull SettingsChangeListener l) {
        listeners.remove(l);
    }
}
