package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Replaces the names in repository paths by neutral names for an obfuscated copy of a Log Cache;
 * the same name always gets the same replacement, and the mapping can be saved.
 */
public final class PathRebaser {
    private final Map<String, String> names = new LinkedHashMap<>();

    /**
     * The path with each of its names replaced; the slashes stay as they are. Null stays null.
     */
    @Contract("null -> null; !null -> !null")
    @Nullable
    public synchronized String rebase(@Nullable String path) {
        if (path == null) {
            return null;
        }
        final StringBuilder result = new StringBuilder(path.length());
        int start = 0;
        while (start <= path.length()) {
            int end = path.indexOf('/', start);
            if (end < 0) {
                end = path.length();
            }
            final String name = path.substring(start, end);
            if (!name.isEmpty()) {
                result.append(names.computeIfAbsent(name, n -> "n" + (names.size() + 1)));
            }
            if (end < path.length()) {
                result.append('/');
            }
            start = end + 1;
        }
        return result.toString();
    }

    /**
     * Writes the mapping, one "replacement=original name" per line, in UTF-8.
     */
    public synchronized void save(@NotNull OutputStream stream) throws IOException {
        final Writer writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : names.entrySet()) {
            writer.write(entry.getValue() + "=" + entry.getKey() + "\n");
        }
        writer.flush();
    }
}
