package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the log backwards from a path and follows it through copies to where it was first added,
 * its origin. Tells whether the origin lies outside the graph root.
 */
final class OriginCollector implements LogEntryHandler {
    private final SvnUrl graphRoot;
    @NotNull
    private SvnUrl current;
    @Nullable
    private Boolean origin;
    @Nullable
    private PathRevision originRevision;

    OriginCollector(@NotNull SvnUrl path, @NotNull SvnUrl originRoot, @NotNull SvnUrl graphRoot) {
        this.current = path;
        this.graphRoot = graphRoot;
    }

    @Override
    public void handleLogEntry(LogEntry entry) {
        if (origin != null || entry.getRepositoryRoot() == null) {
            return;
        }

        final SvnUrl repositoryRoot = SvnUrl.parse(entry.getRepositoryRoot());
        for (ChangedPath change : (List<ChangedPath>) entry.getChangedPaths()) {
            final ChangeKind3 kind = change.getChangeKind();
            if (kind != ChangeKind3.ADDED && kind != ChangeKind3.REPLACED && kind != ChangeKind3.COPIED) {
                continue;
            }
            final SvnUrl changed = repositoryRoot.appendPath(FileKey.fromString(change.getPath()));
            final FileKey below = current.getRelativePathTo(changed);
            if (below == null) {
                continue;
            }

            if (change.getCopyFromPath() != null) {
                // A copy continues the line at its source, further back in the log.
                current = repositoryRoot.appendPath(FileKey.fromString(change.getCopyFromPath())).appendPath(below);
            }
            else {
                originRevision = new PathRevision(current, entry.getRevision());
                origin = current.getRelativePathTo(graphRoot) == null;
            }
            return;
        }
    }

    /**
     * Null while no origin was found; else whether the origin lies outside the graph root.
     */
    @Nullable
    public Boolean getOrigin() {
        return origin;
    }

    @Nullable
    public PathRevision getOriginRevision() {
        return originRevision;
    }
}
