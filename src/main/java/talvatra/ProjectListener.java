package talvatra;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told by the working copy models of a project about their scans, so that it can keep the status
 * cache up to date.
 */
public interface ProjectListener {
    /**
     * A watch on the project's status cache, or null when the cache is not kept.
     */
    @Nullable
    ProjectWatch createProjectWatch(@NotNull ActionContext2 context);

    /**
     * The statuses of the given working copy roots below the project root were scanned.
     */
    void updateStatusCache(@NotNull Path projectRoot, @NotNull Collection wcRoots, @NotNull Map statuses, @NotNull ActionContext2 context);
}
