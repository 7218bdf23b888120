package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the keystroke bound to an action id, if any.
 */
@FunctionalInterface
public interface KeystrokeResolver {
    @Nullable
    KeyBinding resolve(Object actionId);
}
