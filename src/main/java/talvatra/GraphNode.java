package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the revision graph: one revision of one branch, with its parent rows and the rows its
 * changes were merged into.
 */
public final class GraphNode implements GraphRevision, GraphLink {
    @NotNull
    private final RevisionEntry revisionEntry;
    @NotNull
    private final SvnEntry entry;
    @NotNull
    private final SvnUrl url;
    @Nullable
    private final NodeIdRevision sourceRevision;
    private final boolean selected;
    @NotNull
    private final List labels;
    @NotNull
    private final List refNames;
    @NotNull
    private final RevisionNode3 location;
    @Nullable
    private GraphNode parent;
    private final List<GraphNode> secondaryParents = new ArrayList<>();
    private final List<GraphNode> links = new ArrayList<>();
    private List merges = Collections.emptyList();

    /**
     * @param sourceRevision the revision the row was copied or merged from; null for none
     * @param selected       whether the revision changed the selected path
     * @param labels         the branch and tag labels shown at the row
     * @param refNames       the names the row is known by: its location, when it is the newest row
     *                       there, and its labels
     */
    public GraphNode(@NotNull final RevisionEntry revisionEntry, @NotNull final SvnUrl url, @Nullable final NodeIdRevision sourceRevision,
                     final boolean selected, @Nullable final List labels, @NotNull final List refNames, @NotNull final RevisionNode3 location) {
        this.revisionEntry = revisionEntry;
        this.url = url;
        this.sourceRevision = sourceRevision;
        this.selected = selected;
        this.labels = labels != null ? labels : Collections.emptyList();
        this.refNames = refNames;
        this.location = location;
        final LogEntry log = revisionEntry.getEntry();
        final List items = new ArrayList();
        for (Object changedPath : log.getChangedPaths()) {
            items.add(SvnEntry.forChangedPath(log.getRevision(), (RepositoryEntry) changedPath, url));
        }
        this.entry = new SvnEntry(log.getAuthor(), log.getDate(), log.getMessage(), log.getRevision(), url, null, items);
    }

    public void setParent(@Nullable final GraphNode parent) {
        this.parent = parent;
    }

    /**
     * Joins the row to another row it continues, besides its parent.
     */
    public void addSecondaryParent(@NotNull final GraphNode node) {
        secondaryParents.add(node);
    }

    /**
     * Links the row to a row its changes were merged into.
     */
    public void addLink(@NotNull final GraphNode target) {
        links.add(target);
    }

    /**
     * The merges into this row.
     */
    public void setMerges(@NotNull final List merges) {
        this.merges = merges;
    }

    @NotNull
    public List getMerges() {
        return merges;
    }

    /**
     * The merge committed in this row that ends at the given row's revision, or null when none of
     * the row's merges does.
     */
    @Nullable
    public MergeStep findMergeStep(@NotNull final GraphNode node) {
        for (final Object merge : merges) {
            final MergeStep step = (MergeStep) merge;
            if (step.getSource().equals(getRevision()) && step.getEnd().equals(node.getRevision())) {
                return step;
            }
        }
        return null;
    }

    /**
     * The lines of history at this row: its own, then those of the rows it was merged into.
     */
    @NotNull
    public List getAllLinks() {
        final List result = new ArrayList();
        result.add(this);
        result.addAll(links);
        return result;
    }

    @Nullable
    public GraphNode getParent() {
        return parent;
    }

    @NotNull
    public List<GraphNode> getSecondaryParents() {
        return secondaryParents;
    }

    @NotNull
    public List getRefNames() {
        return refNames;
    }

    @Nullable
    @Override
    public GraphLink getParentLink() {
        return parent;
    }

    @Nullable
    @Override
    public LocationInfo getLocation() {
        return location.getNodeInfo();
    }

    @NotNull
    @Override
    public SvnEntry getEntry() {
        return entry;
    }

    @NotNull
    @Override
    public SvnUrl getRepoUrl() {
        return url;
    }

    @NotNull
    @Override
    public NodeIdRevision getRevision() {
        return revisionEntry.getNodeRevision();
    }

    @Nullable
    @Override
    public NodeIdRevision getSourceRevision() {
        return sourceRevision;
    }

    @NotNull
    @Override
    public NodeIdRevision getRevisionKey() {
        return revisionEntry.getNodeRevision();
    }

    @NotNull
    @Override
    public NamedItem getBranch() {
        return location::name;
    }

    @NotNull
    @Override
    public List getLabels() {
        return labels;
    }

    /**
     * Whether the row starts a branch copied from another line of history.
     */
    @Override
    public boolean isCopy() {
        return sourceRevision != null && !sourceRevision.getNodeId().equals(getRevision().getNodeId());
    }

    @Override
    public boolean isLast() {
        return !revisionEntry.isLive();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
