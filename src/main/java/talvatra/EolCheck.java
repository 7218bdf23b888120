package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Whether a working-copy file has consistent line endings; a file mixing them counts as an
 * end-of-line mismatch.
 */
public enum EolCheck {
    /**
     * The file's line endings are consistent, or it is no regular file.
     */
    CONSISTENT,
    /**
     * The file mixes line endings.
     */
    MISMATCH;

    /**
     * Reads the entry's file. A read failure is rethrown as CacheException.
     */
    @NotNull
    public static EolCheck check(@NotNull final DirStatus status) {
        final Path path = status.getAbsolutePath();
        if (path == null || !Files.isRegularFile(path)) {
            return CONSISTENT;
        }
        try (InputStream in = Files.newInputStream(path)) {
            return NewlineDetector.hasConsistentLineEndings(in) ? CONSISTENT : MISMATCH;
        } catch (final IOException e) {
            throw new CacheException(e);
        }
    }
}
