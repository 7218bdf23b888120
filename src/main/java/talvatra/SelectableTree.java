package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tree widget that shows a tree of {@link TreeNode3} nodes: it keeps one tree item per node, follows
 * the changes of the nodes, and tells its listeners about selection, expansion and focus. Subclasses
 * fill, measure and hit-test the rows.
 */
public class SelectableTree {
    /**
     * The tree widget.
     */
    @NotNull
    protected final Tree widget;
    /**
     * The tree widget, as the drawable that rows are measured on.
     */
    @NotNull
    protected final Tree control;
    /**
     * Whether chains of only children are expanded as a node is filled.
     */
    protected boolean autoExpand;
    /**
     * Whether rows are being dragged out of the tree; the rows then show no link cursor.
     */
    private boolean dragActive;

    @NotNull
    private final Map<TreeNode3, TreeItem> items = new HashMap<>();
    private final List<Runnable> selectionListeners = new ArrayList<>();
    private final List<Runnable> beforeChangeHooks = new ArrayList<>();
    private final List<Runnable> afterChangeHooks = new ArrayList<>();
    private final List<TreeViewCallbacks> callbacks = new ArrayList<>();
    private final List<AbstractProgressTask> actions = new ArrayList<>();
    private final TreeNode3.Observer observer = new TreeNode3.Observer() {
        @Override
        public void onRowInserted(@NotNull final TreeNode3 node, final int index) {
            SelectableTree.this.onRowInserted(node, index);
        }

        @Override
        public void onRowMoved(@NotNull final TreeNode3 node, @NotNull final TreeNode3 oldParent) {
            SelectableTree.this.onRowMoved(node, oldParent);
        }

        @Override
        public void onRowUpdated(@NotNull final TreeNode3 node) {
            SelectableTree.this.onRowUpdated(node);
        }

        @Override
        public void onRowRemoved(@NotNull final TreeNode3 node) {
            SelectableTree.this.onRowDetached(node);
        }
    };
    @Nullable
    private TreeNode3 root;
    private boolean rootVisible = true;
    private boolean expanded;
    private int batchDepth;

    /**
     * @param multiSelection whether several rows can be selected at once
     * @param spacing        the size the tree asks its layout for, in pixels
     */
    public SelectableTree(@NotNull final Composite parent, final boolean multiSelection, @NotNull final Point spacing) {
        this.widget = new Tree(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION
                                       | (multiSelection ? SWT.MULTI : SWT.SINGLE));
        this.control = widget;
        WidgetUtil.setPreferredSize(widget, spacing);
        widget.addListener(SWT.Selection, event -> {
            onItemSelected(nodeOf(event.item));
            fireSelectionChanged();
            updateActions();
        });
        widget.addListener(SWT.Expand, event -> {
            final TreeNode3 node = nodeOf(event.item);
            if (node != null) {
                onItemExpanded(node);
            }
        });
        widget.addListener(SWT.Collapse, event -> {
            final TreeNode3 node = nodeOf(event.item);
            if (node != null) {
                onItemCollapsed(node);
            }
        });
        widget.addListener(SWT.MouseDown, event -> {
            final TreeNode3 node = nodeAt(event);
            if (node != null) {
                for (final TreeViewCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onNodeSelect(node, event);
                }
            }
        });
        widget.addListener(SWT.MouseUp, event -> {
            final TreeNode3 node = nodeAt(event);
            if (node != null) {
                for (final TreeViewCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onNodeMouseUp(node, event);
                }
            }
        });
        widget.addListener(SWT.MouseMove, event -> widget.setCursor(
                !dragActive && hitTest(new Point(event.x, event.y)) != null ? widget.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null));
        widget.addListener(SWT.FocusIn, event -> onSelect());
        widget.addListener(SWT.FocusOut, event -> onDeselect());
        widget.addListener(SWT.MeasureItem, event -> {
            final TreeNode3 node = nodeOf(event.item);
            if (node == null) {
                return;
            }
            final Integer width = measureWidth(node);
            final Integer indent = indentOf(node);
            if (width != null) {
                event.width = width + (indent != null ? indent : 0);
            }
        });
    }

    @NotNull
    public Tree getControl() {
        return widget;
    }

    public boolean isDisposed() {
        return widget.isDisposed();
    }

    public void setVisible(final boolean visible) {
        widget.setVisible(visible);
    }

    /**
     * Tells the tree that its rows are being dragged, or that the drag ended.
     */
    public void setDragActive(final boolean active) {
        dragActive = active;
        if (active && !widget.isDisposed()) {
            widget.setCursor(null);
        }
    }

    /**
     * Marks the tree as the target of a drag hovering over it, by its background.
     */
    public void setDropActive(final boolean active) {
        if (!widget.isDisposed()) {
            widget.setBackground(active ? widget.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND) : null);
        }
    }

    /**
     * Lets the action run by its keystroke while the tree has the focus; it is enabled only while the
     * tree is active.
     */
    public void registerAction(@NotNull final AbstractProgressTask action) {
        actions.add(action);
        KeyBindings.bind(action, widget);
    }

    /**
     * When the tree becomes active (gets the focus), its registered actions take the state of its
     * selection; losing the focus leaves them, so a button beside the tree still runs them.
     */
    public void setActive(final boolean active) {
        if (active) {
            updateActions();
        }
    }

    private void updateActions() {
        for (final AbstractProgressTask action : actions) {
            action.updateState();
        }
    }

    /**
     * The action runs when the user double-clicks a row or presses Enter on it, if it is enabled.
     */
    public void setDefaultAction(@NotNull final AbstractProgressTask action) {
        widget.addListener(SWT.DefaultSelection, event -> {
            action.updateState();
            if (action.isEnabled()) {
                action.run();
            }
        });
    }

    /**
     * Lets rows be dragged out of the tree with the given operations and transfer types.
     */
    public void addDragSource(final int operations, @NotNull final Transfer[] transfers, @NotNull final DragSourceListener listener) {
        final DragSource source = new DragSource(widget, operations);
        source.setTransfer(transfers);
        source.addDragListener(listener);
    }

    /**
     * Lets data be dropped onto the rows of the tree with the given operations and transfer types.
     */
    public void addDropTarget(final int operations, @NotNull final Transfer[] transfers, @NotNull final DropTargetListener listener) {
        final DropTarget target = new DropTarget(widget, operations);
        target.setTransfer(transfers);
        target.addDropListener(listener);
    }

    /**
     * Lets the callbacks follow the filling of rows, mouse clicks on rows and refreshes.
     */
    public void addCallbacks(@NotNull final TreeViewCallbacks callback) {
        callbacks.add(callback);
    }

    // ---- content ----

    /**
     * Shows the tree below the node; null empties the tree.
     */
    public void setRootNode(@Nullable final TreeNode3 node) {
        if (root != null) {
            root.setObserver(null);
        }
        root = node;
        if (node != null) {
            node.setObserver(observer);
        }
        rebuild();
    }

    @Nullable
    public TreeNode3 getRoot() {
        return root;
    }

    /**
     * Whether the root has a row of its own; otherwise its children are the top rows.
     */
    public void setRootVisible(final boolean visible) {
        if (rootVisible != visible) {
            rootVisible = visible;
            // Without a root there are no rows to rebuild yet.
            if (root != null) {
                rebuild();
            }
        }
    }

    /**
     * The nodes of the top rows.
     */
    @NotNull
    public List getRootNodes() {
        if (root == null) {
            return Collections.emptyList();
        }
        return rootVisible ? Collections.singletonList(root) : root.getChildren();
    }

    /**
     * The node and the nodes below it that have rows; with onlyExpanded, only those below expanded
     * rows.
     */
    @NotNull
    public List collectNodes(@NotNull final TreeNode3 node, final boolean onlyExpanded) {
        final List<TreeNode3> nodes = new ArrayList<>();
        collect(node, onlyExpanded, nodes);
        return nodes;
    }

    private void collect(@NotNull final TreeNode3 node, final boolean onlyExpanded, @NotNull final List<TreeNode3> nodes) {
        final TreeItem item = items.get(node);
        if (item == null && node != root) {
            return;
        }
        nodes.add(node);
        if (onlyExpanded && item != null && !item.getExpanded()) {
            return;
        }
        for (final Object child : node.getChildren()) {
            collect((TreeNode3) child, onlyExpanded, nodes);
        }
    }

    /**
     * Whether the node's row can be seen: it is a top row or all rows above it are expanded.
     */
    public boolean isVisible(@NotNull final TreeNode3 node) {
        final TreeItem item = items.get(node);
        if (item == null) {
            return node == root && !rootVisible;
        }
        for (TreeItem parent = item.getParentItem(); parent != null; parent = parent.getParentItem()) {
            if (!parent.getExpanded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the node's row again.
     */
    public void updateNode(@NotNull final TreeNode3 node) {
        final TreeItem item = items.get(node);
        if (item != null) {
            populateItem(node, item);
        }
    }

    /**
     * Whether a change of the whole tree is in progress (between onBeforeChange and onAfterChange).
     */
    protected boolean isBatching() {
        return batchDepth > 0;
    }

    public void addBeforeChangeHook(@NotNull final Runnable hook) {
        beforeChangeHooks.add(hook);
    }

    public void addAfterChangeHook(@NotNull final Runnable hook) {
        afterChangeHooks.add(hook);
    }

    /**
     * Turns drawing of the tree off while many rows change, and on again.
     */
    protected void setUpdatesEnabled(final boolean enabled) {
        widget.setRedraw(enabled);
    }

    private void rebuild() {
        batchDepth++;
        onBeforeChange();
        for (final Runnable hook : new ArrayList<>(beforeChangeHooks)) {
            hook.run();
        }
        try {
            for (final Map.Entry<TreeNode3, TreeItem> entry : new ArrayList<>(items.entrySet())) {
                unbindItem(entry.getKey(), entry.getValue());
            }
            widget.removeAll();
            final List top = getRootNodes();
            for (int i = 0; i < top.size(); i++) {
                createItem(null, (TreeNode3) top.get(i), i);
            }
        } finally {
            batchDepth--;
            onAfterChange();
            for (final Runnable hook : new ArrayList<>(afterChangeHooks)) {
                hook.run();
            }
        }
        for (final TreeViewCallbacks callback : new ArrayList<>(callbacks)) {
            callback.onRefresh(this);
        }
    }

    private void createItem(@Nullable final TreeItem parentItem, @NotNull final TreeNode3 node, final int index) {
        final TreeItem item = parentItem == null ? new TreeItem(widget, SWT.NONE, index) : new TreeItem(parentItem, SWT.NONE, index);
        bindItem(node, item);
        for (int i = 0; i < node.getChildCount(); i++) {
            createItem(item, node.getChild(i), i);
        }
        populateItem(node, item);
    }

    private void disposeItem(@NotNull final TreeNode3 node) {
        final TreeItem item = items.get(node);
        if (item == null) {
            return;
        }
        for (final Object child : node.getChildren()) {
            disposeItem((TreeNode3) child);
        }
        unbindItem(node, item);
        item.dispose();
    }

    /**
     * Connects the row to the node.
     */
    protected void bindItem(@NotNull final TreeNode3 node, @NotNull final TreeItem item) {
        item.setData(node);
        items.put(node, item);
    }

    /**
     * Disconnects the row from the node before the row goes away.
     */
    protected void unbindItem(@NotNull final TreeNode3 node, @NotNull final TreeItem item) {
        items.remove(node);
    }

    /**
     * Fills the row from the node: by default the text of the node's element.
     */
    protected void populateItem(@NotNull final TreeNode3 node, @NotNull final TreeItem item) {
        final Object element = node.getElement();
        item.setText(String.valueOf(element != null ? element : node));
        for (final TreeViewCallbacks callback : new ArrayList<>(callbacks)) {
            callback.onItemPopulate(node, item);
        }
    }

    /**
     * The width the row's content needs, in pixels; null lets the tree measure the text.
     */
    @Nullable
    protected Integer measureWidth(@NotNull final TreeNode3 node) {
        return null;
    }

    /**
     * The indentation added before the row's content, in pixels; null for none.
     */
    @Nullable
    protected Integer indentOf(@NotNull final TreeNode3 node) {
        return null;
    }

    /**
     * A hyperlink or other active cell at the point; null for none. The pointer shows a hand over
     * one.
     */
    @Nullable
    protected HitResult hitTest(@NotNull final Point point) {
        return null;
    }

    /**
     * The row and its bounds at the point, as a pair of node and rectangle; null over no row.
     */
    @Nullable
    public HitResult findItemAt(@NotNull final Point point) {
        final TreeItem item = widget.getItem(point);
        return item != null ? new HitResult(item.getData(), item.getBounds()) : null;
    }

    /**
     * The row or cell at the point, for tooltips; by default the row.
     */
    @Nullable
    protected HitResult getItemAt(@NotNull final Point point) {
        return findItemAt(point);
    }

    // ---- changes of the nodes ----

    /**
     * A row was added for the node, at the index among its siblings.
     */
    protected void onRowInserted(@NotNull final TreeNode3 node, final int index) {
        final TreeNode3 parent = node.getParent();
        if (parent == root && !rootVisible) {
            createItem(null, node, Math.min(index, widget.getItemCount()));
        } else {
            final TreeItem parentItem = parent != null ? items.get(parent) : null;
            if (parentItem != null) {
                createItem(parentItem, node, Math.min(index, parentItem.getItemCount()));
            }
        }
    }

    /**
     * The node moved to another parent.
     */
    protected void onRowMoved(@NotNull final TreeNode3 node, @NotNull final TreeNode3 oldParent) {
        onRowDetached(node);
        onRowInserted(node, node.getParent() != null ? node.getParent().indexOf(node) : 0);
    }

    /**
     * The node's content changed.
     */
    protected void onRowUpdated(@NotNull final TreeNode3 node) {
        updateNode(node);
    }

    /**
     * The node's row is taken out of the tree.
     */
    protected void onRowDetached(@NotNull final TreeNode3 node) {
        disposeItem(node);
    }

    /**
     * Called before the whole tree is filled again.
     */
    protected void onBeforeChange() {
    }

    /**
     * Called after the whole tree was filled again.
     */
    protected void onAfterChange() {
    }

    // ---- expansion ----

    /**
     * Whether the rows were last expanded ({@link #setExpanded(boolean)}).
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Expands or collapses all rows.
     */
    public void setExpanded(final boolean expand) {
        expanded = expand;
        setUpdatesEnabled(false);
        try {
            // Parents before their children: a row below a closed row does not open.
            for (final Object node : root != null ? collectNodes(root, false) : Collections.emptyList()) {
                if (((TreeNode3) node).getChildCount() > 0) {
                    setExpanded((TreeNode3) node, expand);
                }
            }
        } finally {
            setUpdatesEnabled(true);
        }
    }

    /**
     * Expands or collapses the node's row.
     */
    public void setExpanded(@NotNull final TreeNode3 node, final boolean expand) {
        final TreeItem item = items.get(node);
        if (item != null && item.getExpanded() != expand) {
            item.setExpanded(expand);
            setItemExpanded(node, expand);
        }
    }

    public boolean isItemExpanded(@NotNull final TreeNode3 node) {
        final TreeItem item = items.get(node);
        return item != null && item.getExpanded();
    }

    /**
     * Called when the program expanded or collapsed the node's row.
     */
    protected void setItemExpanded(@NotNull final TreeNode3 node, final boolean expanded) {
    }

    /**
     * Called when the user expanded the node's row.
     */
    protected void onItemExpanded(@NotNull final TreeNode3 node) {
    }

    /**
     * Called when the user collapsed the node's row.
     */
    protected void onItemCollapsed(@NotNull final TreeNode3 node) {
    }

    // ---- selection ----

    /**
     * The selected node when exactly one is selected; null otherwise.
     */
    @Nullable
    public TreeNode3 getSelectedNode() {
        final TreeItem[] selection = widget.getSelection();
        return selection.length == 1 ? nodeOf(selection[0]) : null;
    }

    /**
     * The selected nodes, in the order of the rows.
     */
    @NotNull
    public List getSelectedNodes() {
        final List<TreeNode3> nodes = new ArrayList<>();
        collectSelected(widget.getItems(), new HashSet<>(Arrays.asList(widget.getSelection())), nodes);
        return nodes;
    }

    private static void collectSelected(@NotNull final TreeItem[] rows, @NotNull final Set<TreeItem> selected,
                                        @NotNull final List<TreeNode3> nodes) {
        for (final TreeItem row : rows) {
            if (selected.contains(row) && row.getData() instanceof TreeNode3) {
                nodes.add((TreeNode3) row.getData());
            }
            collectSelected(row.getItems(), selected, nodes);
        }
    }

    public int getSelectionCount() {
        return widget.getSelectionCount();
    }

    /**
     * Selects the node's row alone and scrolls it into view.
     */
    public void select(@Nullable final TreeNode3 node) {
        select(node, true);
    }

    /**
     * Selects the node's row alone; null clears the selection. With reveal, the row is scrolled into
     * view.
     */
    public void select(@Nullable final TreeNode3 node, final boolean reveal) {
        final TreeItem item = node != null ? items.get(node) : null;
        if (item == null) {
            widget.deselectAll();
        } else {
            widget.setSelection(item);
            if (reveal) {
                widget.showItem(item);
            }
        }
        onItemSelected(node);
        fireSelectionChanged();
    }

    /**
     * Selects the first row, if there is one.
     */
    public void selectFirst() {
        select(widget.getItemCount() > 0 ? nodeOf(widget.getItem(0)) : null);
    }

    /**
     * Scrolls the node's row into view, expanding the rows above it.
     */
    public void reveal(@NotNull final TreeNode3 node) {
        final TreeItem item = items.get(node);
        if (item != null) {
            widget.showItem(item);
        }
    }

    /**
     * The listener runs whenever the selection changes.
     */
    public void addSelectionListener(@NotNull final Runnable listener) {
        selectionListeners.add(listener);
    }

    /**
     * Tells the selection listeners about the current selection again.
     */
    public void refreshSelection() {
        fireSelectionChanged();
    }

    /**
     * Called when a row is selected, by the user or the program; null when the selection was cleared.
     */
    public void onItemSelected(@Nullable final TreeNode3 node) {
    }

    /**
     * Called when the tree gets the focus.
     */
    protected void onSelect() {
    }

    /**
     * Called when the tree loses the focus.
     */
    protected void onDeselect() {
    }

    private void fireSelectionChanged() {
        for (final Runnable listener : new ArrayList<>(selectionListeners)) {
            listener.run();
        }
    }

    @Nullable
    private static TreeNode3 nodeOf(@Nullable final Object item) {
        return item instanceof TreeItem && ((TreeItem) item).getData() instanceof TreeNode3 ? (TreeNode3) ((TreeItem) item).getData() : null;
    }

    @Nullable
    private TreeNode3 nodeAt(@NotNull final Event event) {
        return nodeOf(widget.getItem(new Point(event.x, event.y)));
    }
}
