package talvatra;

import java.nio.file.Path;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets up the monitoring of a whole directory tree, reporting every change below it.
 */
public final class RefreshController2 {
    private RefreshController2() {
    }

    /**
     * Null when the directory cannot be monitored.
     */
    @Nullable
    public static VirtualMonitor create(@NotNull final Path root, @NotNull final CoreMonitor coreMonitor, @NotNull final FileChangeListener listener) {
        return VirtualMonitor.create(root, root, Collections.emptyList(), coreMonitor, PathResolver.DEFAULT, IgnoreFilter.NONE, listener);
    }
}
