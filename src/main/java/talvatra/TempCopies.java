package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import com.miratra.util.io.StreamSource2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Temporary copies of compare sides for external tools, named after the compared file and the side.
 */
final class TempCopies {

    private TempCopies() {
    }

    /**
     * Writes the content (none for null) to a new temporary file whose name holds the side and ends
     * like the compared file, so tools recognize its type.
     */
    @NotNull
    public static Path createTempCopy(@NotNull String path, @Nullable StreamSource2 content, @NotNull String side) {
        final String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        try {
            final Path copy = TempFiles.createTempFile("compare", side, name);
            if (content != null) {
                try (InputStream in = content.createStream()) {
                    Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return copy;
        } catch (IOException ex) {
            throw new CacheException(ex);
        }
    }
}
