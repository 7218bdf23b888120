package talvatra;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds class path resources next to a class, falling back to the thread's context class loader.
 */
final class ResourceLookup {

    private ResourceLookup() {
    }

    /**
     * Returns the resource's URL, or null when neither the class nor the context class loader has it.
     * Names starting with "/" are absolute, others relative to the class's package.
     */
    @Nullable
    public static URL find(@NotNull Class<?> owner, @NotNull String name) {
        final URL url = owner.getResource(name);
        if (url != null) {
            return url;
        }
        final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        if (contextLoader == null || !name.startsWith("/")) {
            return null;
        }
        return contextLoader.getResource(name.substring(1));
    }
}
