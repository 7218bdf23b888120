/*
 * Callback for a root path change; the new path may be null.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public interface RootPathListener {
    void onRootPathChanged(@Nullable Path rootPath);
}
