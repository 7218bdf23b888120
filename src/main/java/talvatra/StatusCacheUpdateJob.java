package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the status cache process up to date after the program scanned a project: the project
 * root becomes one of the roots the cache serves, and the cache reads it from disk again.
 */
final class StatusCacheUpdateJob implements BackgroundTask {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.statusCache.update");

    @NotNull
    private final Path projectRoot;
    private final int workingCopyCount;
    private final int statusCount;
    @NotNull
    private final ProjectWatch watch;

    StatusCacheUpdateJob(@NotNull final Path projectRoot, @NotNull final Collection wcRoots, @NotNull final Map statuses, @NotNull final ProjectWatch watch) {
        this.projectRoot = projectRoot;
        this.workingCopyCount = wcRoots.size();
        this.statusCount = statuses.size();
        this.watch = watch;
    }

    @NotNull
    @Override
    public String getName() {
        return "Update status cache for " + projectRoot + " (" + workingCopyCount + " working copies, " + statusCount + " statuses)";
    }

    @Override
    public void execute(@NotNull final CancelToken cancelToken) throws CancellationException {
        if (!watch.isAvailable()) {
            LOG.debug("No status cache available for " + projectRoot);
            return;
        }

        try {
            final List roots = watch.readRoots();
            if (roots == null) {
                return;
            }
            CancellationException.check(cancelToken);

            if (!roots.contains(projectRoot)) {
                final List<Object> newRoots = new ArrayList<>(roots);
                newRoots.add(projectRoot);
                if (!watch.writeRoots(newRoots, false)) {
                    return;
                }
            }
            CancellationException.check(cancelToken);

            watch.refresh(projectRoot, true, true);
        } catch (final IOException e) {
            LOG.error("Could not update the status cache for " + projectRoot, e);
        }
    }
}
