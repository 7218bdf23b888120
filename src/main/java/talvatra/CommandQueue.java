package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Queue of a command environment that runs the added commands one after another in the
 * background.
 */
public interface CommandQueue {

    void add(@NotNull Task command);
}
