package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a property of an action, such as its name, image or keystroke, changes.
 */
public interface PropertyObserver {

    void propertyChanged(@NotNull String property);
}
