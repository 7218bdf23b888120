package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the key bindings of the application and tells about their changes.
 */
public interface KeyContextOwner {
    @NotNull
    KeyContext getKeyContext();

    @NotNull
    MenuRegistrar self();
}
