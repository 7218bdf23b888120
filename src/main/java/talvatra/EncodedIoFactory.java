package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the reader and writer for a file's text from what is known of its encoding.
 */
public interface EncodedIoFactory {
    /**
     * The settings' charset and line endings; where they are null or unknown, the factory's default
     * charset is used.
     */
    @NotNull
    EncodedIo create(@Nullable EncodingSettings settings);
}
