package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A status message that writes itself, as text and links, into a rich text builder.
 */
@FunctionalInterface
public interface Message {

    void render(@NotNull Menu2 builder);
}
