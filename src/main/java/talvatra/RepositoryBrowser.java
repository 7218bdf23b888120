/*
 * Wires an ItemTable tree of repository nodes to loading jobs, a selection tracker, a refresher, a
 * preview pane and a files table. Setup has an order: createTreeView creates treeView, which the
 * tree methods use; createTreeControl adds the tracker and loader; initialize creates the
 * TreeRefresher that the selection setters call. The held Selection is both the tree's root and
 * the source of NodeLoadJob's URLs. Before the tree is rebuilt from it, each node gets an
 * ExpandState derived from the NodeIndex layouts.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The browser for a repository. A tree based view of the server's contents */
public final class RepositoryBrowser implements BrowserCallbacks {
    private final ActionContext2 context;
    private final Settings4 settings;
    private final Edition filter;
    private final SvnEnvironmentFactory svnEnvironmentFactory;
    /**
     * Layouts of tag and branch roots; read to give each node its ExpandState, and pruned by
     * addStaleRemoval.
     */
    private final NodeIndex treeIndex;
    private final AuthProvider authProvider;
    /**
     * When true, reloadSelection removes layouts from treeIndex that do not fit the selection.
     */
    private final boolean expandOnLoad;
    private final TreeLoader loader;
    /**
     * Holds the recursive flag behind isExpanded and the map from directory node to relative path
     * that addRows fills.
     */
    private final RelativePathTreeBuilder expansionState;
    private final RepositoryConfiguration panelInfo;
    private PreviewPane previewPane;
    private SelectionTracker selectionTracker;
    private TreeRefresher treeRefresher;
    /** Created by createTreeView(). */
    private ItemTable treeView;
    /**
     * The browsed root node; null until setSelection is given one, and the selection getters then
     * return null.
     */
    private Selection selection;

    public RepositoryBrowser(ResultSink resultSink, @NotNull SvnEnvironmentFactory svnEnvironmentFactory,
                             @NotNull RepositoryConfiguration panelInfo, @NotNull NodeIndex treeIndex,
                             @NotNull AuthProvider authProvider, boolean expandOnLoad, @NotNull ActionContext2 context,
                             Settings4 settings, Edition filter) {
        expansionState = new RelativePathTreeBuilder();
        this.authProvider = authProvider;
        this.expandOnLoad = expandOnLoad;
        this.svnEnvironmentFactory = svnEnvironmentFactory;
        this.panelInfo = panelInfo;
        this.treeIndex = treeIndex;
        this.context = context;
        this.settings = settings;
        this.filter = filter;
        loader = new TreeLoader(resultSink, this, context, svnEnvironmentFactory);
    }

    @Override
    public void refresh() {
        // The reload is queued on the UI thread for treeView, so createTreeView must have run
        // first.
        ApplicationContext.runLater(() -> {
            treeView.reload();
        }, treeView);
    }

    /**
     * An action that rebuilds the tree view, as refresh() does; it acts on the whole view, not on
     * one entry.
     */
    @NotNull
    public Runnable createAction() {
        return this::refresh;
    }

    @NotNull
    public TreeRefresher getTreeRefresher() {
        return treeRefresher;
    }

    public void setAutoUpdate(boolean whether) {
        // The flag is inverted: turning auto-update on disables the refresher.
        treeRefresher.setEnabled(!whether);
    }

    @Nullable
    public SvnUrl getSelectedUrl() {
        return selection != null ? selection.getUrl() : null;
    }

    @Nullable
    public Selection getSelection() {
        return selection;
    }

    @Nullable
    public FileKey getSelectedPath() {
        // Null until both URLs are set, for example before NodeLoadJob has filled in the base URL.
        return selection != null && selection.getUrl() != null && selection.getBaseUrl() != null
                ? selection.getUrl().getRelativePathTo(selection.getBaseUrl()) : null;
    }

    public void setSelection(Selection selection) {
        this.selection = selection;
        // ExpandState is set on the selection and every descendant it holds before the tree is
        // rebuilt from it.
        if (selection != null) {
            updateNodeState(treeIndex, (SvnNode) selection);
        }
        // The selection is the tree's root: the nodes found and selected below hang from it.
        treeView.setRoot(selection);
        treeView.setSelection(selection);
        treeRefresher.refresh();
    }

    /**
     * The tree's root node, the node of the browsed selection, from which paths are found.
     */
    @Nullable
    public Node getSelectedNode() {
        return treeView.getTree();
    }

    public void addListener(MenuContributor context) {
        treeView.addListener(context);
    }

    public void removeListener(MenuContributor context) {
        treeView.removeListener(context);
    }

    /**
     * The context menu of the entries.
     */
    public void setPopupMenu(MenuContributor menu) {
        treeView.addMenuContributor(menu);
    }

    /**
     * The context menu of the directory tree.
     */
    public void setDirectoryMenu(MenuContributor menu) {
        treeView.setDirectoryMenu(menu);
    }

    public boolean isExpanded() {
        return expansionState.isRecursive();
    }

    public void setExpanded(boolean expanded) {
        expansionState.setRecursive(expanded);
    }

    public SelectionTracker getSelectionTracker() {
        return selectionTracker;
    }

    public ItemTable getTreeView() {
        return treeView;
    }

    public AbstractProgressTask createPreviewPane(boolean enabled, Control forwardZone, Control panel) {
        previewPane = new PreviewPane(enabled, forwardZone, panel);
        return previewPane;
    }

    public AbstractProgressTask getTreeState() {
        return treeView.getState();
    }

    public void createTreeView() {
        NameLabelProvider labelProvider = new NameLabelProvider();
        treeView = new ItemTable(new ItemChildrenProvider(), this::buildRows, new TreeStateProvider(), labelProvider, settings);
        treeView.setMode(TreeSelectionMode.SINGLE);
    }

    /**
     * The files table's rows: the entries of the directory node's files, and while the listing is
     * recursive those of its loaded subdirectories (the expansion builder reads other node kinds).
     */
    private Void buildRows(@Nullable Object node, List displayed, List allEntries) {
        // Cleared on each build, so only directories listed this time keep a relative path.
        expansionState.nodes.clear();
        if (node != null) {
            addRows((SvnNode) node, "", displayed, allEntries);
        }
        return null;
    }

    /**
     * The directory registers as "" for the relative-directory column, as the root does there, and
     * its subdirectories as "name", "name/sub" and so on.
     */
    private void addRows(SvnNode directory, String path, List displayed, List allEntries) {
        expansionState.nodes.put(directory, path);
        for (Object file : directory.getFiles()) {
            displayed.add(((SvnNode) file).getEntry());
            allEntries.add(((SvnNode) file).getEntry());
        }
        // Without recursion only the directory's own files become rows; with it, each
        // subdirectory's files follow its parent's files, depth first.
        if (expansionState.isRecursive()) {
            for (Object child : directory.getDirectories()) {
                addRows((SvnNode) child, StringUtil.join(path, "/", ((SvnNode) child).getName()), displayed, allEntries);
            }
        }
    }

    public Control getTreeControl() {
        return treeView.getTreeWidget();
    }

    public Control createTreeControl(Point rowHeight, Composite parent) {
        Control control = treeView.createTree(false, rowHeight, parent);
        // The tracker and loader are attached only after createTree has built the widget;
        // getSelectionTracker returns null before then.
        selectionTracker = new SelectionTracker(treeView);
        treeView.setLoader(loader);
        return control;
    }

    public void initialize(@NotNull ViewModeProvider state) {
        treeView.prepare();
        // The refresher is made here, after prepare; setSelection, reloadSelection,
        // resetSelection, setAutoUpdate and getTreeRefresher rely on it, so this call must come
        // first.
        treeRefresher = new TreeRefresher(treeView, this, state, filter);
    }

    public void loadTree() {
        // Only resets the TreeLoader; NodeLoadJob calls it when a fetch ends, whether the fetch
        // succeeded or threw.
        loader.reset();
    }

    public void submitLoad(@Nullable FileKey path, @NotNull List list, @Nullable Long revision, ResultSink sink) {
        // The job gets this selection object itself, which it updates while running, and a newly
        // created SVN environment on each call.
        sink.submit(NodeLoadJob.create(selection, path, list, revision, this, svnEnvironmentFactory.createSvnEnvironment(), context));
    }

    public void reloadSelection() {
        ApplicationContext.flushEvents();
        if (selection != null) {
            updateNodeState(treeIndex, (SvnNode) selection);
        }
        // The tree is built anew from the selection; the user's selected node stays selected.
        treeView.setRoot(selection);
        // Stale layouts are dropped only when expandOnLoad is set, and only after the tree root
        // has been replaced.
        if (expandOnLoad && selection != null) {
            addStaleRemoval(treeIndex, selection);
        }
        treeRefresher.refresh();
    }

    /** Clears the selected node, in the view and the refresher too; the browsed selection stays. */
    public void resetSelection() {
        treeView.setSelection(null);
        treeRefresher.refresh();
    }

    public void pruneSelectedNode() {
        pruneCollapsed(treeView.getTree());
    }

    /**
     * If selectedPath's parent has the same path string as parentNode, selectedPath is looked up
     * among parentNode's files. A match shows the preview pane, removes that entry from the view
     * and refreshes the selection; no match does nothing more. Otherwise parentNode's own tree
     * node, if the view has one, is selected after updates are flushed.
     */
    public void selectNode(FileKey selectedPath, SvnNode parentNode) {
        FileKey parentPath = selectedPath.getParent();
        if (parentPath != null && parentNode.getPath().getPath().equals(parentPath.getPath())) {
            for (Object file : parentNode.getFiles()) {
                NodeEntry entry = ((SvnNode) file).getEntry();
                if (entry.getPath().getPath().equals(selectedPath.getPath())) {
                    if (previewPane != null) {
                        previewPane.setVisible(true);
                    }
                    treeView.removeEntry(entry);
                    treeView.refreshSelection();
                    return;
                }
            }
            return;
        }
        Node node = treeView.findNodeFor(parentNode);
        treeView.flushUpdates();
        if (node != null) {
            treeView.selectNode(node);
        }
    }

    public void selectPath(FileKey path) {
        // The result is discarded; the call is made for findNode's side effect of expanding tree
        // nodes down to path.
        findNode(treeView.getTree(), path);
    }

    /**
     * Searches depth first from p. It returns null when p's path is not on the way to path.
     * Otherwise it expands p and returns p's value if it is path, else the first non-null child
     * result, else p's value as the deepest match. For example, for a/b/c with only a/b in the
     * tree, root, a and a/b are expanded and a/b is returned.
     */
    @Nullable
    public SvnNode findNode(Node p, FileKey path) {
        SvnNode parent = (SvnNode) p.getValue();
        FileKey pRelPath = parent.getPath();

        FileKey gRelPath = path.relativize(pRelPath);
        if (gRelPath == null) {
            return null;
        }

        treeView.expand(p);

        if (path.equals(pRelPath)) {
            return parent;
        }

        for (Node childNode : (List<Node>) p.getChildren()) {
            SvnNode child = findNode(childNode, path);
            if (child != null) {
                return child;
            }
        }
        return parent;
    }

    public void setSortAndFilter(@NotNull DragPredicate dragPredicate, @NotNull DropTarget dropTarget, DropHandler dropHandler) {
        // 3 is DND.DROP_COPY | DND.DROP_MOVE, the operations of both the drag and the drop.
        treeView.setDragPredicate(3, dragPredicate);
        treeView.setDropTarget(3, dropTarget);
        treeView.setDropHandler(dropHandler);
    }

    public void setCommandHandler(AbstractProgressTask task) {
        treeView.setCommandHandler(task);
    }

    public boolean isDisposed() {
        return treeView.isDisposed();
    }

    public Control getControl() {
        return treeView.getControlWidget();
    }

    public Control createColumnTable(Composite parent, Point font) {
        TableWrapper wrapper = new TableWrapper(true, parent);
        wrapper.setVisible(true);
        // The name column comes first: a table's first column is left-aligned.
        wrapper.addColumn(new ColumnSorterByName(), true);
        wrapper.addColumn(new EntryRevisionColumn(), true);
        wrapper.addColumn(new EntrySizeColumn(), true);
        wrapper.addColumn(new LabelColumnProvider(authProvider), true);
        wrapper.addColumn(new EntryAuthorColumn(), true);
        // This column's values come from expansionState, so they are the relative paths that
        // addRows records.
        wrapper.addColumn(expansionState.relativeDirectoryColumn(), true);
        wrapper.showAt(font);
        ColumnDescriptor d1 = new ColumnDescriptor("Relative Directory", false);
        ColumnDescriptor d2 = new ColumnDescriptor("Name", false);
        wrapper.applyColumnStates(new ColumnDescriptor[]{d1, d2});
        treeView.setTable(wrapper);
        return wrapper.getControl();
    }

    /**
     * An expanded node is left whole. Under a collapsed one, each unloaded child is removed from
     * the view and each loaded child is pruned the same way.
     */
    private void pruneCollapsed(Node parent) {
        if (treeView.isLeafExpanded(parent)) {
            return;
        }
        for (Node child : (List<Node>) parent.getChildren()) {
            SvnNode childValue = (SvnNode) child.getValue();
            if (!childValue.isLoaded()) {
                treeView.remove(child);
            } else {
                pruneCollapsed(child);
            }
        }
    }

    /**
     * Removes from the index every layout that isNodeCompatible rejects for the selection.
     */
    private static void addStaleRemoval(NodeIndex index, Selection selectionNode) {
        for (TagBranchLayout layout : (List<TagBranchLayout>) index.getTreeRoots()) {
            if (!isNodeCompatible(layout, selectionNode)) {
                index.remove(layout);
            }
        }
    }

    /**
     * Works post-order, so children get their state first. A node gets null when findLayout finds
     * no layout for its URL or resolveState yields none.
     */
    private static void updateNodeState(NodeIndex index, SvnNode node) {
        for (SvnNode child : (List<SvnNode>) node.getChildren()) {
            updateNodeState(index, child);
        }
        SvnUrl nodeUrl = node.getUrl();
        TagBranchLayout root = index.findLayout(nodeUrl, false);
        if (root == null) {
            node.setState((ExpandState) null);
            return;
        }
        ExpandState expandState = resolveState(root, nodeUrl);
        if (expandState == null) {
            node.setState((ExpandState) null);
            return;
        }
        node.setState(expandState);
    }

    /**
     * Without a matcher, only the layout root itself gets FIRST. With one, a URL outside the
     * matcher root gets null, and a known location kind maps TAG to FOURTH, BRANCH to FIFTH and
     * TRUNK to SECOND. The matcher root gets FIRST, a URL the matcher reports as local, remote or
     * mapped gets THIRD, and any other URL gets null.
     */
    @Nullable
    private static ExpandState resolveState(TagBranchLayout root, SvnUrl find) {
        LocationMapping locationMapper = root.getMatcher();
        if (locationMapper == null) {
            return find.equals(root.getRoot()) ? ExpandState.FIRST : null;
        }
        if (!locationMapper.getRoot().contains(find)) {
            return null;
        }
        LocationInfo location = locationMapper.findLocation(find);
        // A NONE kind counts as no location and falls through to the root and mapping checks.
        if (location != null && location.getKind() != LocationKind.NONE) {
            LocationKind locationKind = location.getKind();
            if (locationKind == LocationKind.TAG) {
                return ExpandState.FOURTH;
            }
            if (locationKind == LocationKind.BRANCH) {
                return ExpandState.FIFTH;
            }
            // Any known kind other than TAG or BRANCH must be TRUNK, or the check fails.
            Preconditions.check(locationKind == LocationKind.TRUNK);
            return ExpandState.SECOND;
        }
        if (locationMapper.getRoot().equals(find)) {
            return ExpandState.FIRST;
        }
        if (!locationMapper.isLocal(find) && !locationMapper.isRemote(find) && !locationMapper.isMapped(find)) {
            return null;
        }
        return ExpandState.THIRD;
    }

    /**
     * A selection without a base URL keeps every layout. A layout whose root contains the base URL
     * and differs from it is rejected, and one the base does not contain is kept. One the base
     * contains is kept only when containsUrl finds it in the selection's tree. For example, base
     * /repo rejects layout root / and keeps /repo/p only if the tree reaches it.
     */
    private static boolean isNodeCompatible(TagBranchLayout root, Selection node) {
        SvnUrl rootUrl = node.getBaseUrl();
        if (rootUrl == null) {
            return true;
        }
        SvnUrl nodeUrl = root.getRoot();
        if (nodeUrl.contains(rootUrl) && !nodeUrl.equals(rootUrl)) {
            return false;
        }
        return !rootUrl.contains(nodeUrl) || containsUrl(node, root.getRoot());
    }

    /**
     * True when node's URL contains target and node is either unloaded, so its children are not
     * yet known, or equal to target; otherwise a loaded node defers to its children.
     */
    private static boolean containsUrl(SvnNode node, SvnUrl target) {
        if (!node.getUrl().contains(target)) {
            return false;
        }
        if (!node.isLoaded() || node.getUrl().equals(target)) {
            return true;
        }
        for (SvnNode child : (List<SvnNode>) node.getChildren()) {
            if (containsUrl(child, target)) {
                return true;
            }
        }
        return false;
    }
}
