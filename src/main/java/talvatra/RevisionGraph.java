/*
 * Holds the state behind the revision graph view and rebuilds its row list on demand. The
 * constructor builds the branch structure, renderers and merge-info stores from the given
 * settings. RevisionGraphPanel2 later assigns treeView and filterPanel, and most methods use them,
 * so those methods need the view to exist. rebuild turns the node tree into a RevisionGraphIndex
 * through toRevisionTree and RevisionGraphBuilder, refilters the table, restores the selection and
 * notifies log listeners. The merge toggle, hidden items, reload and merge tasks all lead to
 * rebuild, while colour-mode switches only swap the renderer state of stateMachine and repaint.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionGraph implements Comparator, RowSource, LogDataSource, Owner {

    public static final Logger2 logger = LoggerFactory.getLogger("talvatra.revision-graph");

    /**
     * Log listeners, told of refreshes by rebuild and of selection changes by the panel's redraw
     * listener.
     */
    final List listeners;

    /**
     * Observers fired whenever the colour mode switches between default and grouped.
     */
    private final ListenerList observers;
    private final RevisionGraphNode settings;
    private final LocationMapping target;
    private final SvnUrl urlFactory;
    private final PathRevision repositoryInfo;
    private final SvnUrl session;
    final AuthProvider nodeFactory;
    final UiStateConfig messages;
    private final RevisionGraphSettings preferences;
    private final LoadingState busyState;
    private final MergeInfoStore filterState;
    private final MergeInfoCache mergeTracker;
    private final BranchGraph revisionTree;
    /**
     * Items left out of the graph. They are passed to each new RevisionGraphBuilder and replaced
     * as a whole by setHiddenItems.
     */
    private final Set hiddenItems;

    final FilterSettings filterOptions;

    final RevisionGraphRowRenderer defaultState;
    final BranchHighlighter groupedState;
    final GraphColumnRenderer stateMachine;

    private final RelativeLocationLabeler pathFormatter;

    TableWrapper treeView;
    private boolean showAll;
    private boolean showMerged;

    /**
     * Replaced on every rebuild and null until the first one, so methods that read it assume a
     * rebuild has already run.
     */
    RevisionGraphIndex graph;

    FilterPanel filterPanel;
    /**
     * Nodes of the current graph; search filters this list.
     */
    private List visibleRevisions;

    public RevisionGraph(@NotNull RevisionGraphNode settings, @Nullable LocationMapping target, @NotNull SvnUrl urlFactory, @NotNull PathRevision repositoryInfo, @NotNull SvnUrl session, @NotNull AuthProvider nodeFactory, @NotNull ViewAndFilterSettings viewAndFilterSettings, @NotNull UiStateConfig messages, @NotNull ColorLookup colorLookup) {

        this.listeners = new ArrayList<>();
        this.observers = new ListenerList();

        this.settings = settings;
        this.target = target;
        this.urlFactory = urlFactory;
        this.repositoryInfo = repositoryInfo;
        this.session = session;
        this.nodeFactory = nodeFactory;
        this.messages = messages;
        this.preferences = viewAndFilterSettings.getViewSettings();

        // Both toggles start from the stored view settings, and their setters write them back.
        this.showAll = preferences.isShowDeadTagsAndBranches();
        this.showMerged = preferences.isJoinSameLocations();

        this.busyState = new LoadingState();

        GraphColors2 graphColors = new GraphColors2(colorLookup);

        // The graph column renderer. Its colour state is swapped between defaultState and
        // groupedState to change how rows are coloured.
        this.stateMachine = new GraphColumnRenderer(this, new RevisionNodePainter(this, graphColors, colorLookup), new GraphDefaults(), (u, s, hi1) -> hi1.append(s));
        this.defaultState = new RevisionGraphRowRenderer(graphColors, colorLookup);

        this.pathFormatter = new RelativeLocationLabeler(session, RevisionFormatter.INSTANCE);

        this.revisionTree = BranchGraph.build(settings, urlFactory, target, repositoryInfo.getPath(), pathFormatter);

        this.hiddenItems = new HashSet<>();

        this.filterState = new MergeInfoStore();
        this.mergeTracker = new MergeInfoCache(busyState);

        this.groupedState = new BranchHighlighter(mergeTracker, filterState, graphColors, colorLookup);
        this.filterOptions = viewAndFilterSettings.getFilterSettings();

        // Author, branch and message filters are enabled from the start. search reads these same
        // keys, and the panel's toggles edit them.
        this.filterOptions.setFilter("author", true, true);
        this.filterOptions.setFilter("branch", true, true);
        this.filterOptions.setFilter("message", true, true);
    }

    @Override
    public int getWidth() {

        return 200;
    }

    @Override
    public int getHeight() {

        return 200;
    }

    @Override
    @NotNull
    public List wrapRevisions(@NotNull Layout revisions) {

        // The given layout must be a RevisionRow, and its children become the rows.
        List in = (List) ((RevisionRow) revisions).getChildren();
        List result = new ArrayList<>(in.size());

        // Ended locations (dead tags and branches) are only listed when all of them are shown
        for (RevisionNode3 item : (List<RevisionNode3>) in) {
            if (showAll || (item.getRevision() == null)) {
                result.add(new SidedPair(item, item.getFullName(), false));
            }
        }

        return result;
    }

    @Nullable
    @Override
    public Selectable findParentNode(@NotNull Layout revisions) {

        return null;
    }

    @Override
    public void addListener(LogListener listener) {

        listeners.add(listener);
    }

    @Override
    public LogQuery createLogQuery(String hint, ViewModeProvider viewModes) {

        return new RevisionGraphPanel2(this, hint, LogStrings2.getFilterTitle(), viewModes);
    }

    @Override
    public void refresh() {

        treeView.focusTable();
    }

    @Override
    public int compare(Object o1, Object o2) {

        return compareRevisions((GraphRevision) o1, (GraphRevision) o2);
    }

    public int compareRevisions(GraphRevision amd1, GraphRevision amd2) {

        return ComparatorUtils.compare(amd1.getEntry().getRevision(), amd2.getEntry().getRevision());
    }

    @Override
    public boolean isDisposed() {

        // Returns false until the panel has created the table.
        return treeView != null && treeView.isDisposed();
    }

    @NotNull
    public List search(@Nullable String criteria, boolean caseSensitive) {

        // A null criteria returns the visible list itself, not a copy.
        if (criteria == null) {
            return visibleRevisions;
        }

        Predicate pattern = PatternMode.forCaseSensitive(caseSensitive).createPattern(criteria);
        List hits = new ArrayList<>();

        for (RevisionRow rev : (List<RevisionRow>) visibleRevisions) {
            // The checks run in order: author, branch name, branch labels, then message. Once
            // matched is set, later checks are skipped, so a row is added at most once even when
            // several fields match.
            boolean matched = false;
            SvnEntry entry = rev.getEntry();

            if (filterOptions.isFilterEnabled("author")) {
                if (FilterPanel.matches(entry.getAuthor(), pattern)) {
                    hits.add(rev);
                    matched = true;
                }
            }

            if (!matched && filterOptions.isFilterEnabled("branch")) {
                if (FilterPanel.matches(rev.getBranch().name(), pattern)) {
                    hits.add(rev);
                    matched = true;
                } else {
                    for (BranchLabel label : (List<BranchLabel>) rev.getLabels()) {
                        if (FilterPanel.matches(label.getLabel(), pattern)) {
                            hits.add(rev);
                            matched = true;
                            break;
                        }
                    }
                }
            }

            if (!matched && filterOptions.isFilterEnabled("message") && FilterPanel.matches(entry.getMessage(), pattern)) {
                hits.add(rev);
            }
        }

        return hits;
    }

    public RevisionGraphIndex getGraph() {

        return graph;
    }

    public BranchGraph getRevisionTree() {

        return revisionTree;
    }

    public boolean isShowAll() {

        return showAll;
    }

    public void setShowAll(boolean showAll) {

        this.showAll = showAll;
        // A repaint is enough because wrapRevisions reads showAll when rows are wrapped, and the
        // graph itself does not change.
        preferences.setShowDeadTagsAndBranches(showAll);
        repaint();
    }

    public boolean isShowMerged() {

        return showMerged;
    }

    public void setShowMerged(boolean showMerged) {

        this.showMerged = showMerged;

        // Joining locations changes the graph structure, so the graph is rebuilt before the
        // preference is stored.
        rebuild(false);

        preferences.setJoinSameLocations(showMerged);
    }

    public List getRevisions() {

        // Returns a copy, so later selection changes do not alter the returned list.
        return new ArrayList<>(treeView.getSelectedRows());
    }

    public void addTreeListener(MenuContributor contributor) {

        treeView.addSortKey(contributor);
    }

    public void setDefaultState() {

        stateMachine.setState(defaultState);
        observers.fire(this);
        repaint();
    }

    public void setGroupedState() {

        stateMachine.setState(groupedState);
        // The highlight is computed from the current single selection before observers and the
        // repaint see the new state.
        groupedState.updateHighlight((RevisionRow) treeView.getSingleSelectedRow(), graph);
        observers.fire(this);
        repaint();
    }

    // Rebuilds the graph and restores the previous selection where possible
    private void rebuild(boolean preload) {

        // Cached results are used only in a normal rebuild and only while no merge-info load is
        // running.
        boolean cached = !preload && !busyState.isActive();
        graph = new RevisionGraphBuilder(urlFactory, target, showMerged, cached, revisionTree, hiddenItems).buildGraph(toRevisionTree(settings), filterState);
        visibleRevisions = graph.getNodesInternal();

        Set retained = new HashSet<>();

        // The selection is remembered by revision key because the rebuilt rows are new objects.
        for (RevisionRow row : (List<RevisionRow>) treeView.getSelectedRows()) {
            retained.add(row.getRevisionKey());
        }

        treeView.beginUpdate();

        try {
            filterPanel.refilter();
        } finally {
            // Reselection runs in finally, so the table update is always ended and the old
            // selection restored even if refiltering throws. Rows that no longer exist are simply
            // not reselected.
            List reselect = new ArrayList<>();

            for (RevisionRow row : (List<RevisionRow>) treeView.getRows()) {
                if (retained.contains(row.getRevisionKey())) {
                    reselect.add(row);
                }
            }

            treeView.endUpdate();
            treeView.selectItemsKeepView(reselect);
        }

        // If nothing is selected, the row at or before the repository path and revision given at
        // construction is selected. The path relative to urlFactory must be non-null.
        if (treeView.getSingleSelectedRow() == null) {
            FileKey relative = Preconditions.checkNotNull(repositoryInfo.getPath().getRelativePathTo(urlFactory));
            RevisionRow anchor = graph.findNodeAtOrBefore(new NodeIdRevision(relative, repositoryInfo.getRevision()));
            treeView.select(anchor);
        }

        for (LogListener listener : (List<LogListener>) listeners) {
            listener.onRefresh();
        }

        // Merge info cached for the previous graph is reset to the new nodes.
        mergeTracker.reset(graph.getNodes());
    }

    public boolean isDefaultState() {

        return stateMachine.getColors() == defaultState;
    }

    public void refreshState() {

        // A preload rebuild skips cached results. The grouped highlight is then recomputed against
        // the new graph.
        rebuild(true);

        if (stateMachine.getColors() == groupedState) {
            groupedState.updateHighlight((RevisionRow) treeView.getSingleSelectedRow(), graph);
        }
    }

    public boolean isGroupedState() {

        return stateMachine.getColors() == groupedState;
    }

    @Nullable
    public GraphRevision getSelectedRevision() {

        return (GraphRevision) treeView.getSingleSelectedRow();
    }

    public void repaint() {

        treeView.redraw();
    }

    public void writeTooltip(@NotNull GraphRevision rev, @NotNull Menu2 tooltip) {

        List branchLabels = new ArrayList<>();
        List tagLabels = new ArrayList<>();

        // Labels on TAG locations go under Tags, and all other labels go under Branches.
        for (BranchLabel label : (List<BranchLabel>) rev.getLabels()) {
            if (label.getNode().getKind() == LocationKind.TAG) {
                tagLabels.add(label);
            } else {
                branchLabels.add(label);
            }
        }

        // Each section starts two line breaks down with a bold heading. Its entries are separated
        // by single breaks, with none after the last.
        if (branchLabels.size() > 0) {
            tooltip.setBold(true);
            tooltip.addLineBreaks(2);
            tooltip.append("Branches:");
            tooltip.setBold(false);
            tooltip.addLineBreaks(1);

            Iterator branchIterator = branchLabels.iterator();

            while (branchIterator.hasNext()) {
                BranchLabel branch = (BranchLabel) branchIterator.next();
                tooltip.append(branch.getLabel());

                if (branchIterator.hasNext()) {
                    tooltip.addLineBreaks(1);
                }
            }
        }

        if (tagLabels.size() > 0) {
            tooltip.setBold(true);
            tooltip.addLineBreaks(2);
            tooltip.append("Tags:");
            tooltip.setBold(false);
            tooltip.addLineBreaks(1);

            Iterator tagIterator = tagLabels.iterator();

            while (tagIterator.hasNext()) {
                BranchLabel tag = (BranchLabel) tagIterator.next();
                tooltip.append(tag.getLabel());

                if (tagIterator.hasNext()) {
                    tooltip.addLineBreaks(1);
                }
            }
        }

        if (filterState != null) {
            // Merge sources come from the cached merge info for this revision. The section is left
            // out when no info is loaded or when the info lists no paths.
            MergeInfo info = mergeTracker.getMergeInfo(rev.getRevisionKey());

            if (info != null && info.getPathCount() > 0) {
                tooltip.addLineBreaks(2);
                tooltip.setBold(true);
                tooltip.append("Merge Sources");
                tooltip.addLineBreaks(1);
                tooltip.setBold(false);

                String path;
                List range;

                // Paths are listed in sorted order, and the for-update clause adds a line break
                // after each one.
                for (Iterator iterator = Lists.sorted(info.getPaths()).iterator(); iterator.hasNext(); tooltip.addLineBreaks(1)) {
                    path = (String) iterator.next();
                    range = info.getRevisions(path);
                    tooltip.append(pathFormatter.formatLabel(urlFactory.appendPath(FileKey.fromString(path))));
                    tooltip.append(": ");
                    Iterator rangeIterator = range.iterator();

                    while (rangeIterator.hasNext()) {
                        RevisionRange r = (RevisionRange) rangeIterator.next();
                        tooltip.append("r");
                        // The start of a range is exclusive, so one is added to get the first
                        // merged revision: a range from 10 to 15 prints r11-15.
                        tooltip.append(String.valueOf(((Revision.Number) r.getFromRevision()).getNumber() + 1L));
                        tooltip.append("-");
                        tooltip.append(String.valueOf(((Revision.Number) r.getToRevision()).getNumber()));
                    }
                }
            }

            List targets = mergeTracker.getMergeTargets(rev);

            if (targets.size() > 0) {
                tooltip.setBold(true);
                tooltip.addLineBreaks(2);
                tooltip.append("Merge Targets");
                tooltip.addLineBreaks(1);
                tooltip.setBold(false);

                // Each target is shown as its formatted location followed by its revision; a
                // target at revision 42 ends with r42.
                for (Iterator iterator = targets.iterator(); iterator.hasNext(); tooltip.addLineBreaks(1)) {
                    NodeIdRevision target = (NodeIdRevision) iterator.next();
                    tooltip.append(pathFormatter.formatLabel(urlFactory.appendPath(target.getNodeId())));
                    tooltip.append(": ");
                    tooltip.append("r");
                    tooltip.append(String.valueOf(target.getRevision()));
                }
            }
        }
    }

    public void addObserver(OfflineListener observer) {

        observers.add(observer);
    }

    public MergeInfoStore getFilterState() {

        return filterState;
    }

    public void reload() {

        // Resets the busy state and both merge-info stores against the current graph, then
        // rebuilds. The graph must already exist.
        busyState.reset();
        filterState.reset(graph.getNodes());
        mergeTracker.reset(graph.getNodes());

        rebuild(false);
    }

    public void setHiddenItems(Set items) {

        // The caller's items are copied into the field, so later changes to the caller's set have
        // no effect.
        hiddenItems.clear();
        hiddenItems.addAll(items);

        rebuild(false);
    }

    public MergeInfoLoadOperation createMergeTask(Collection revisions, SvnContext context, MergeInfoHandler callback, ActionContext2 ctx) {

        // Rebuilds without cached results before the load starts. Each handled result then clears
        // the merge-info cache.
        rebuild(true);

        return new MergeInfoLoadOperation(session, revisions, true, context, (revision, sources, sourceProperties, targetProperties, changedPaths) -> {
            callback.handle(revision, sources, sourceProperties, targetProperties, changedPaths);
            mergeTracker.clear();
        }, busyState, ctx);
    }

    public boolean isBusy() {

        return busyState.isActive();
    }

    public void setTitle() {

        // Saves the table layout under the same key the panel registers the table with.
        treeView.saveStateTo(messages.getTableSettings("revisionGraph"));
    }

    public AbstractProgressTask getFilterComponent() {

        return filterPanel.getSelection();
    }

    public void exportHtml(ActionContext2 ctx) {

        (new HtmlExporter(treeView)).export(ctx);
    }

    /**
     * The revision tree the graph builder flattens, made from the graph's nodes: one entry per
     * node, below the entry of the node it descends from. A copy's entry names the location and
     * revision it was copied from. A node that ends its location (below another node, without a
     * copy source) is not live. A copy whose revision changed nothing else is skipped.
     */
    @NotNull
    private static RevisionEntry toRevisionTree(@NotNull RevisionGraphNode root) {

        Map entries = new HashMap<>();

        // collect lists every node before the nodes below it, so each parent entry exists first.
        for (RevisionGraphNode node : (List<RevisionGraphNode>) RevisionGraphNode.collect(root)) {
            FileKey path = node.getLocation().getPath();
            LogEntry log = node.getLogEntry();
            RevisionGraphNode parent = node.getParent();
            NodeIdRevision copiedFrom = null;

            if (node.getCopySource() != null && parent != null) {
                // Without a recorded copy for the location, the parent's revision stands in.
                long copyRevision = parent.getLogEntry().getRevision();

                // If several changed paths carry a copy source at or above this node's path, the
                // last one listed wins. For example, a change on a parent folder copied from
                // revision 42 sets copyRevision to 42.
                for (ChangedPath change : (List<ChangedPath>) log.getChangedPaths()) {
                    if (change.getCopyFromPath() != null && FileKey.fromString(change.getPath()).isAncestorOrSelfOf(path)) {
                        copyRevision = change.getCopyFromRevision();
                    }
                }

                // The copy source is recorded as the parent's location at copyRevision.
                copiedFrom = new NodeIdRevision(parent.getLocation().getPath(), copyRevision);
            }

            boolean live = parent == null || node.getCopySource() != null;
            // Changing nothing else means the log entry lists exactly one changed path.
            boolean skipped = copiedFrom != null && log.getChangedPaths().size() == 1;
            // The parent's entry is looked up in entries, and the new entry is stored under its
            // own node so its children can find it.
            RevisionEntry entry = new RevisionEntry(new NodeIdRevision(path, log.getRevision()), log,
                    parent != null ? (RevisionEntry) entries.get(parent) : null, copiedFrom, live, skipped);
            entries.put(node, entry);
        }

        return (RevisionEntry) entries.get(root);
    }
}
