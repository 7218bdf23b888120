package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Does something with an argument that a user activated, such as a link in a text.
 */
public interface ArgumentAcceptor {

    void accept(@NotNull Object argument);
}
