package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Settings that are changed in one step and then saved.
 */
public interface WritableSettings {

    /**
     * Runs the change while no one else changes these settings, then saves them; returns what the
     * change returned.
     */
    <T> T update(@NotNull Supplier<T> change);
}
