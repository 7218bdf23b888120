package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Something with a name to show for it, e.g. in logs and thread names.
 */
public interface Nameable {
    @NotNull
    String getName();
}
