package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;

/**
 * Names files in messages.
 */
final class FileLabels {

    private FileLabels() {
    }

    /**
     * Returns the path as shown to users, in quotes, e.g. "'C:\Users\me\.ssh\known_hosts'".
     */
    @NotNull
    public static String label(@NotNull Path path) {
        return "'" + PathNames.toDisplayString(path) + "'";
    }
}
