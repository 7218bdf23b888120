package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Picks the part of an error's message that may be shown or reported; null when there is none.
 */
public interface MessageExtractor {

    @Nullable
    String extractMessage(Throwable exception);
}
