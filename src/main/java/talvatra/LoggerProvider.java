package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An appender registered with {@link LoggerFactory}: gives the logger that writes the messages of
 * a category.
 */
@FunctionalInterface
public interface LoggerProvider {

    @NotNull
    Logger2 getLogger(@NotNull String category);
}
