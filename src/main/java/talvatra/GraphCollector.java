package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the log forward from the origin of a path and builds its revision graph: a node for the
 * origin, one for each copy of a location of the graph to a location under the graph root, and
 * one for each deletion of such a location. With reportChildren, copies of paths below a location
 * count as well.
 */
final class GraphCollector implements LogEntryHandler {
    @NotNull
    private final SvnUrl latestRootUrl;
    @NotNull
    private final SvnUrl rootUrl;
    @NotNull
    private final PathRevision origin;
    private final boolean reportChildren;
    /**
     * The newest node of each location that still exists, by repository path.
     */
    private final Map<FileKey, RevisionGraphNode> live = new LinkedHashMap<>();
    private final List<RevisionGraphNode> nodes = new ArrayList<>();
    @Nullable
    private RevisionGraphNode root;

    GraphCollector(@NotNull SvnUrl latestRootUrl, @NotNull SvnUrl rootUrl, @NotNull PathRevision origin, boolean reportChildren) {
        this.latestRootUrl = latestRootUrl;
        this.rootUrl = rootUrl;
        this.origin = origin;
        this.reportChildren = reportChildren;
    }

    @Override
    public void handleLogEntry(LogEntry entry) {
        if (entry.getRepositoryRoot() == null) {
            return;
        }
        final SvnUrl repositoryRoot = SvnUrl.parse(entry.getRepositoryRoot());
        if (root == null) {
            if (entry.getRevision() == origin.getRevision()) {
                final FileKey location = toKey(origin.getPath(), repositoryRoot);
                if (location != null) {
                    root = add(location, null, entry, null);
                }
            }
            return;
        }

        final FileKey graphRoot = toKey(rootUrl, repositoryRoot);
        for (ChangedPath change : (List<ChangedPath>) entry.getChangedPaths()) {
            final FileKey changed = FileKey.fromString(change.getPath());
            final ChangeKind3 kind = change.getChangeKind();
            if (kind == ChangeKind3.DELETED || kind == ChangeKind3.REPLACED) {
                // The deleting entry ends each location at or below the deleted path.
                for (Map.Entry<FileKey, RevisionGraphNode> node : new ArrayList<>(live.entrySet())) {
                    if (changed.isAncestorOrSelfOf(node.getKey())) {
                        live.remove(node.getKey());
                        add(node.getKey(), null, entry, node.getValue());
                    }
                }
            }
            if (change.getCopyFromPath() != null && graphRoot != null && graphRoot.isAncestorOrSelfOf(changed)) {
                addCopies(FileKey.fromString(change.getCopyFromPath()), changed, entry);
            }
        }
    }

    /**
     * The graph, rooted at the origin.
     *
     * @throws GraphBuildException if the log did not reach the origin or no location of the graph
     *                             lies on the path's latest location
     */
    @NotNull
    public RevisionGraphNode getGraph() {
        if (root == null) {
            throw new GraphBuildException("The origin " + origin + " was not found in the log of " + rootUrl + ".");
        }
        final SvnUrl repositoryRoot = SvnUrl.parse(root.getLogEntry().getRepositoryRoot());
        final FileKey latest = toKey(latestRootUrl, repositoryRoot);
        for (RevisionGraphNode node : nodes) {
            final FileKey location = node.getLocation().getPath();
            if (latest != null && (location.isAncestorOrSelfOf(latest) || latest.isAncestorOrSelfOf(location))) {
                return root;
            }
        }
        throw new GraphBuildException("No location of the graph of " + origin + " lies on " + latestRootUrl + ".");
    }

    /**
     * Adds a node for every location the copy takes along: a copy of the location itself, of a
     * directory above it, or (with reportChildren) of a path below it.
     */
    private void addCopies(@NotNull FileKey source, @NotNull FileKey target, @NotNull LogEntry entry) {
        for (Map.Entry<FileKey, RevisionGraphNode> node : new ArrayList<>(live.entrySet())) {
            final FileKey location = node.getKey();
            final FileKey copied;
            if (source.isAncestorOrSelfOf(location)) {
                copied = target.resolve(location.getPath().substring(source.getPath().length()));
            } else if (reportChildren && location.isAncestorOrSelfOf(source)) {
                copied = target;
            } else {
                continue;
            }
            live.put(copied, add(copied, source, entry, node.getValue()));
        }
    }

    @NotNull
    private RevisionGraphNode add(@NotNull FileKey location, @Nullable FileKey copySource, @NotNull LogEntry entry, @Nullable RevisionGraphNode parent) {
        final RevisionGraphNode node = new RevisionGraphNode(new RepoPath2(location, RepoRoot.EMPTY),
                copySource != null ? new RepoPath2(copySource, RepoRoot.EMPTY) : null, entry, parent);
        nodes.add(node);
        if (parent == null) {
            live.put(location, node);
        }
        return node;
    }

    /**
     * The repository path of the URL; null when the URL lies outside the repository.
     */
    @Nullable
    private static FileKey toKey(@NotNull SvnUrl url, @NotNull SvnUrl repositoryRoot) {
        final FileKey relative = url.getRelativePathTo(repositoryRoot);
        return relative != null ? FileKey.fromString(relative.getPath()) : null;
    }
}
