package talvatra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The file chooser option that names under which key the last used directory of a kind of file
 * (such as "Export") is remembered; there is one instance per key.
 */
final class LastDirectory {
    private static final Map<String, LastDirectory> BY_KEY = new ConcurrentHashMap<>();

    @NotNull
    private final String key;

    private LastDirectory(@NotNull final String key) {
        this.key = key;
    }

    @NotNull
    static LastDirectory forKey(@NotNull final String key) {
        return BY_KEY.computeIfAbsent(key, LastDirectory::new);
    }

    @NotNull
    String getKey() {
        return key;
    }
}
