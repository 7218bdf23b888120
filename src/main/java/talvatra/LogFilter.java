package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks the revisions of a log from the Log Cache, read from the highest revision down: those that
 * changed one of the paths or something below or above it, following the paths back through
 * copies, up to a number of revisions.
 */
public final class LogFilter implements ReplayCallback {
    /**
     * The paths whose history is followed, relative to the repository root without slashes at
     * either end; they move to the copy sources as the copies are passed.
     */
    private final Set<String> paths = new LinkedHashSet<>();
    private final boolean stopOnCopy;
    private final boolean includeUnknownChanges;
    private final long limit;
    private final long lowestRevision;
    @NotNull
    private final RevisionSink sink;
    private long count;
    private boolean belowRange;

    private LogFilter(@NotNull Set<String> paths, boolean stopOnCopy, boolean includeUnknownChanges, long limit, long lowestRevision,
                      @NotNull RevisionSink sink) {
        this.paths.addAll(paths);
        this.stopOnCopy = stopOnCopy;
        this.includeUnknownChanges = includeUnknownChanges;
        this.limit = limit;
        this.lowestRevision = lowestRevision;
        this.sink = sink;
    }

    /**
     * @param basePath              the path the paths are relative to, e.g. the cache path
     * @param stopOnCopy            whether the history of a path ends where it was copied
     * @param includeUnknownChanges whether revisions whose changed paths are not known (hidden from
     *                              the user) belong to the log too
     * @param limit                 the most revisions to pass on
     * @param lowestRevision        the lowest revision of the log
     */
    @NotNull
    public static LogFilter create(@NotNull String basePath, @NotNull String[] paths, boolean stopOnCopy, boolean includeUnknownChanges,
                                   long limit, long lowestRevision, @NotNull RevisionSink sink) {
        final Set<String> fullPaths = new LinkedHashSet<>();
        for (String path : paths) {
            fullPaths.add(RepoPaths.join(basePath, path));
        }
        return new LogFilter(fullPaths, stopOnCopy, includeUnknownChanges, limit, lowestRevision, sink);
    }

    @Override
    public void accept(@NotNull LogRevision revision, @Nullable MergeInfoResult mergeInfo) {
        if (isStopRequested()) {
            return;
        }
        if (revision.getRevision() < lowestRevision) {
            belowRange = true;
            return;
        }
        final List<ChangedPath> changedPaths = revision.getChangedPaths();
        if (changedPaths == null || changedPaths.isEmpty()) {
            if (includeUnknownChanges) {
                pass(revision);
            }
            return;
        }
        if (!affectsPaths(changedPaths)) {
            return;
        }
        pass(revision);
        followCopies(changedPaths);
    }

    @Override
    public boolean isStopRequested() {
        return belowRange || paths.isEmpty() || count >= limit;
    }

    private void pass(@NotNull LogRevision revision) {
        count++;
        sink.accept(revision);
    }

    private boolean affectsPaths(@NotNull List<ChangedPath> changedPaths) {
        for (ChangedPath changedPath : changedPaths) {
            final String changed = RepoPaths.trimSlashes(changedPath.getPath());
            for (String path : paths) {
                if (RepoPaths.isAncestor(path, changed) || RepoPaths.isAncestor(changed, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves each followed path that this revision added (itself or with a parent) to where it was
     * copied from; a path that was added without history, or copied while stopOnCopy is set, has
     * no older history.
     */
    private void followCopies(@NotNull List<ChangedPath> changedPaths) {
        for (String path : new ArrayList<>(paths)) {
            final ChangedPath addition = findAddition(changedPaths, path);
            if (addition == null) {
                continue;
            }
            paths.remove(path);
            final String copyFromPath = addition.getCopyFromPath();
            if (copyFromPath != null && !stopOnCopy) {
                final String relative = RepoPaths.relativeTo(addition.getPath(), path);
                paths.add(RepoPaths.join(copyFromPath, relative != null ? relative : ""));
            }
        }
    }

    /**
     * The deepest change that added the path or one of its parents.
     */
    @Nullable
    private static ChangedPath findAddition(@NotNull List<ChangedPath> changedPaths, @NotNull String path) {
        ChangedPath result = null;
        for (ChangedPath changedPath : changedPaths) {
            final ChangeKind3 kind = changedPath.getChangeKind();
            if (kind != ChangeKind3.ADDED && kind != ChangeKind3.COPIED && kind != ChangeKind3.REPLACED) {
                continue;
            }
            if (RepoPaths.isAncestor(changedPath.getPath(), path)
                && (result == null || RepoPaths.trimSlashes(changedPath.getPath()).length() > RepoPaths.trimSlashes(result.getPath()).length())) {
                result = changedPath;
            }
        }
        return result;
    }
}
