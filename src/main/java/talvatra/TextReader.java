package talvatra;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Reads text files line by line.
 */
public final class TextReader {
    private TextReader() {
    }

    /**
     * A reader of the stream's text in UTF-8.
     */
    @NotNull
    public static BufferedReader createReader(@NotNull InputStream stream) {
        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }
}
