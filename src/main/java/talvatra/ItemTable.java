package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory tree with a table of the files of the selected directories: the tree's nodes come
 * from a tree ordering, the table's rows from a tree builder.
 */
public class ItemTable {
    private final TreeBuilder rowBuilder;
    private final TreeOrdering ordering;
    private final NameProvider2 names;
    private final SettingsStore settings = new SettingsStore();

    private final List<Runnable> changeListeners = new ArrayList<>();
    private final List<Runnable> directoriesListeners = new ArrayList<>();
    private final List<Runnable> filesListeners = new ArrayList<>();
    private final List<Runnable> selectionListeners = new ArrayList<>();
    private final List<Runnable> refreshListeners = new ArrayList<>();
    private final List<MenuContributor> menuContributors = new ArrayList<>();
    @Nullable
    private MenuContributor directoryMenu;
    @Nullable
    private ContextMenuHandler treeMenu;
    private final Set<Object> expandedValues = new HashSet<>();
    private final Map<Integer, DragPredicate> dragPredicates = new HashMap<>();

    @Nullable
    private Object rootValue;
    @Nullable
    private Node rootNode;
    private List<Node> selectedNodes = new ArrayList<>();
    private List displayedRows = new ArrayList();
    private String filterText = "";

    @Nullable
    private Tree tree;
    @Nullable
    private TableWrapper table;
    /** The table createControl made, the files view's control where no table of files is set. */
    private Control columnsControl;
    private ColumnModel columnModel = ColumnModel.create();
    @Nullable
    private BaseLabelProvider labelProvider;
    @Nullable
    private Label header;
    private TreeSelectionMode mode;
    private ContentMode contentMode = ContentMode.REFRESH;
    @Nullable
    private ItemFilter filter;
    @Nullable
    private JobListener loader;
    @Nullable
    private DropHandler dropHandler;
    @Nullable
    private talvatra.DropTarget tableDropTarget;
    private int tableDropOperations;
    @Nullable
    private AbstractProgressTask defaultAction;
    @Nullable
    private MenuContributor primarySort;
    @Nullable
    private MenuContributor secondarySort;
    @Nullable
    private List<Node> draggedNodes;

    public ItemTable(@NotNull final Object renderer, @NotNull final TreeBuilder rowBuilder, @NotNull final TreeOrdering ordering,
                     @NotNull final NameProvider2 names, @Nullable final Object context) {
        this.rowBuilder = rowBuilder;
        this.ordering = ordering;
        this.names = names;
    }

    // ---- setup

    public void setMode(@NotNull final TreeSelectionMode mode) {
        this.mode = mode;
    }

    public void setContentMode(@NotNull final ContentMode contentMode) {
        this.contentMode = contentMode;
    }

    public void setFilter(@Nullable final ItemFilter filter) {
        this.filter = filter;
    }

    public void setLoader(@Nullable final JobListener loader) {
        this.loader = loader;
    }

    public void setSelectionHandler(@NotNull final Runnable handler) {
        directoriesListeners.add(handler);
    }

    public void setDragPredicate(final int column, @NotNull final DragPredicate predicate) {
        dragPredicates.put(column, predicate);
    }

    public void setDropHandler(@Nullable final DropHandler dropHandler) {
        this.dropHandler = dropHandler;
    }

    /**
     * Lets the table's selected rows be dragged with the operations (DND flags); rows the drop
     * target does not take veto the drag. Installed once the table is set.
     */
    public void setDropTarget(final int operations, @NotNull final talvatra.DropTarget target) {
        this.tableDropOperations = operations;
        this.tableDropTarget = target;
        if (table != null) {
            installTableDrag(table);
        }
    }

    public void setDefaultAction(@Nullable final AbstractProgressTask action) {
        this.defaultAction = action;
    }

    public void setCommandHandler(@Nullable final AbstractProgressTask action) {
        setDefaultAction(action);
    }

    public void setInput(@Nullable final AbstractProgressTask action) {
        setDefaultAction(action);
    }

    @Nullable
    public AbstractProgressTask getDefaultAction() {
        return defaultAction;
    }

    /**
     * The action that Enter or a double click in the tree runs.
     */
    @Nullable
    public AbstractProgressTask getState() {
        return defaultAction;
    }

    public void setPrimarySort(@Nullable final MenuContributor sort) {
        this.primarySort = sort;
        if (table != null && sort != null) {
            table.addSortKey(sort);
        }
    }

    public void setSecondarySort(@Nullable final MenuContributor sort) {
        this.secondarySort = sort;
        if (table != null && sort != null) {
            table.addSortKey(sort);
        }
    }

    /**
     * Gives the texts of the tree's nodes instead of the names of their values.
     */
    public void setLabelProvider(@Nullable final BaseLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
        updateWidget();
    }

    @NotNull
    public SettingsStore getSettings() {
        return settings;
    }

    @NotNull
    public ColumnModel getColumnModel() {
        return columnModel;
    }

    // ---- listeners

    public void addChangeListener(@NotNull final Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(@NotNull final Runnable listener) {
        changeListeners.remove(listener);
    }

    public void addListener(@NotNull final Runnable listener) {
        addChangeListener(listener);
    }

    public void removeListener(@NotNull final Runnable listener) {
        removeChangeListener(listener);
    }

    public void addDirectoriesListener(@NotNull final Runnable listener) {
        directoriesListeners.add(listener);
    }

    public void addFilesListener(@NotNull final Runnable listener) {
        filesListeners.add(listener);
    }

    public void addSelectionListener(@NotNull final Runnable listener) {
        selectionListeners.add(listener);
    }

    public void addRefreshListener(@NotNull final Runnable listener) {
        refreshListeners.add(listener);
    }

    public void addListener(@NotNull final MenuContributor contributor) {
        menuContributors.add(contributor);
    }

    public void removeListener(@NotNull final MenuContributor contributor) {
        menuContributors.remove(contributor);
    }

    public void addMenuContributor(@NotNull final MenuContributor contributor) {
        addListener(contributor);
    }

    /**
     * Fills the context menu of the directory tree in place of the contributors; null gives the
     * tree their menu again.
     */
    public void setDirectoryMenu(@Nullable final MenuContributor menu) {
        directoryMenu = menu;
    }

    /**
     * Fills the context menu of the directory tree each time it is shown, in place of the menu
     * contributors.
     */
    public void setDirectoryMenu(@Nullable final ContextMenuHandler menu) {
        treeMenu = menu;
    }

    // ---- content

    /**
     * Builds the nodes from the current root; the widgets, if created, show them.
     */
    public void initialize() {
        rebuild();
    }

    public void prepare() {
        initialize();
    }

    public void build() {
        initialize();
    }

    public void setRoot(@Nullable final Object root) {
        this.rootValue = root;
        rebuild();
    }

    public void setRootNode(@Nullable final Object root) {
        setRoot(root);
    }

    /**
     * The value at the root of the tree.
     */
    @Nullable
    public Object getRootNode() {
        return rootValue;
    }

    /**
     * The root node, whose value is the root value.
     */
    @Nullable
    public Node getTree() {
        return rootNode;
    }

    /**
     * Discards the nodes and builds them anew from the root; selection and expansion are kept for
     * the values that are still there.
     */
    public void rebuild() {
        final List<Object> selectedValues = new ArrayList<>();
        for (Node node : selectedNodes) {
            selectedValues.add(node.getValue());
        }
        rootNode = rootValue == null ? null : createNode(rootValue);
        selectedNodes = new ArrayList<>();
        for (Object value : selectedValues) {
            final Node node = findNode(value);
            if (node != null) {
                selectedNodes.add(node);
            }
        }
        if (contentMode == ContentMode.EXPAND && rootNode != null) {
            for (Object node : rootNode.getSubtreeNodes()) {
                expandedValues.add(((Node) node).getValue());
            }
        }
        updateWidget();
        updateRows();
        fire(changeListeners);
        fire(refreshListeners);
    }

    public void refresh() {
        rebuild();
    }

    public void reload() {
        rebuild();
    }

    /**
     * Reads the children of the node's value again, after that value changed.
     */
    public void finish(@NotNull final Object value) {
        final Node node = findNode(value);
        if (node == null) {
            rebuild();
            return;
        }
        for (Object child : new ArrayList<Object>(node.getChildren())) {
            node.removeNode((TreeNode3) child);
        }
        addChildren(node);
        updateWidget();
        updateRows();
        fire(changeListeners);
    }

    /**
     * Shows pending node changes in the widgets.
     */
    public void flushUpdates() {
        updateWidget();
    }

    public void remove(@NotNull final Node node) {
        final TreeNode3 parent = node.getParent();
        if (parent != null) {
            parent.removeNode(node);
        }
        selectedNodes.removeIf(node::contains);
        updateWidget();
        updateRows();
    }

    public void removeEntry(@NotNull final Object value) {
        final Node node = findNode(value);
        if (node != null) {
            remove(node);
        }
    }

    public void expand(@NotNull final Node node) {
        expandedValues.add(node.getValue());
        if (loader != null) {
            loader.startJob(node);
        }
        final TreeItem item = findItem(node);
        if (item != null) {
            item.setExpanded(true);
        }
    }

    public boolean isLeafExpanded(@NotNull final Node node) {
        return expandedValues.contains(node.getValue());
    }

    /**
     * The node that shows the value, or null.
     */
    @Nullable
    public Node findNode(@Nullable final Object value) {
        if (rootNode == null || java.util.Objects.equals(rootNode.getValue(), value)) {
            return rootNode;
        }
        for (Object node : rootNode.getSubtreeNodes()) {
            if (java.util.Objects.equals(((Node) node).getValue(), value)) {
                return (Node) node;
            }
        }
        return null;
    }

    @Nullable
    public Node findNodeFor(@Nullable final Object value) {
        return findNode(value);
    }

    @Nullable
    public Node findRow(@Nullable final Object value) {
        return findNode(value);
    }

    // ---- selection

    public void selectNode(@Nullable final Node node) {
        selectedNodes = node == null ? new ArrayList<>() : new ArrayList<>(List.of(node));
        if (tree != null && !tree.isDisposed()) {
            final TreeItem item = node == null ? null : findItem(node);
            if (item == null) {
                tree.deselectAll();
            } else {
                tree.setSelection(item);
            }
        }
        directoriesChanged();
    }

    public void setSelectedNode(@Nullable final Node node) {
        selectNode(node);
    }

    /**
     * Selects the node of the value in the tree, or else the value's row in the table.
     */
    public void select(@Nullable final Object value) {
        final Node node = findNode(value);
        if (node != null || table == null) {
            selectNode(node);
        } else {
            table.select(value);
            fire(filesListeners);
            fire(selectionListeners);
        }
    }

    public void setSelection(@Nullable final Object value) {
        select(value);
    }

    public void selectItems(@NotNull final Collection rows) {
        if (table != null) {
            table.selectItems(rows);
        }
    }

    public void setSelectedItems(@NotNull final Set rows) {
        selectItems(rows);
    }

    /**
     * Tells the listeners again about the current selection.
     */
    public void refreshSelection() {
        directoriesChanged();
    }

    public void scrollToSelection() {
        if (tree != null && !tree.isDisposed()) {
            tree.showSelection();
        }
        if (table != null) {
            table.revealFirst(table.getSelectedRows());
        }
    }

    @Nullable
    public Node getSelectedNode() {
        return selectedNodes.isEmpty() ? null : selectedNodes.get(0);
    }

    @Nullable
    public Node getCurrentNode() {
        return getSelectedNode();
    }

    /**
     * The selected row of the table, or else the value of the selected node.
     */
    @Nullable
    public Object getSelectedItem() {
        if (table != null && table.getSelectionCount() > 0) {
            return table.getSingleSelectedRow();
        }
        final Node node = getSelectedNode();
        return node == null ? null : node.getValue();
    }

    @Nullable
    public Object getSelectedValue() {
        return getSelectedItem();
    }

    /**
     * The value of the tree's selected node, which the tree's context menu follows.
     */
    @Nullable
    public Object getSelection() {
        return getDirectoryNode();
    }

    @Nullable
    public Object getSelected() {
        return getSelectedItem();
    }

    @Nullable
    public Object getCurrentItem() {
        return getSelectedItem();
    }

    @Nullable
    public Object getFocused() {
        return getSelectedItem();
    }

    /**
     * The value of the selected directory node.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getDirectoryNode() {
        final Node node = getSelectedNode();
        return node == null ? null : (T) node.getValue();
    }

    /**
     * The values of the selected directory nodes.
     */
    @NotNull
    public List getDirectories() {
        final List result = new ArrayList();
        for (Node node : selectedNodes) {
            result.add(node.getValue());
        }
        return result;
    }

    /**
     * The selected rows of the table, or else the values of the selected nodes.
     */
    @NotNull
    public List getSelectedItems() {
        if (table != null && table.getSelectionCount() > 0) {
            return new ArrayList(table.getSelectedRows());
        }
        return getDirectories();
    }

    @NotNull
    public Collection getSelectedFiles() {
        final List rows = table == null ? Collections.emptyList() : table.getSelectedRows();
        return filter == null ? rows : filter.filter(displayedRows, new HashSet(rows));
    }

    public int getSelectionCount() {
        return getSelectedItems().size();
    }

    /**
     * The rows the table shows for the selected directories.
     */
    @NotNull
    public List getItems() {
        return new ArrayList(displayedRows);
    }

    @NotNull
    public List getItemsList() {
        return getItems();
    }

    /**
     * The selected rows of the table, the files an action on the files view acts on.
     */
    @NotNull
    public List getFiles() {
        return new ArrayList(getSelectedFiles());
    }

    /**
     * The selected rows, as the log's selection of the files view reads them.
     */
    @NotNull
    public List getFileEntries() {
        return getFiles();
    }

    public int getFileCount() {
        return displayedRows.size();
    }

    /**
     * The number of nodes that show in the tree, under expanded parents.
     */
    public int getVisibleCount() {
        return rootNode == null ? 0 : countVisible(rootNode);
    }

    // ---- widgets

    /**
     * Creates the directory tree; border asks for a frame, size is its preferred size.
     */
    @NotNull
    public Control createTree(final boolean border, @NotNull final Point size, @NotNull final Composite parent) {
        final int style = (mode == TreeSelectionMode.SINGLE ? SWT.SINGLE : SWT.MULTI) | (border ? SWT.BORDER : SWT.NONE);
        final Tree newTree = new Tree(parent, style | SWT.V_SCROLL | SWT.H_SCROLL);
        WidgetUtil.setPreferredSize(newTree, size);
        tree = newTree;
        newTree.addListener(SWT.Selection, e -> {
            selectedNodes = new ArrayList<>();
            for (TreeItem item : newTree.getSelection()) {
                selectedNodes.add((Node) item.getData());
            }
            // A selected directory not read yet is read, so that its files are listed.
            if (loader != null) {
                selectedNodes.forEach(loader::startJob);
            }
            directoriesChanged();
        });
        newTree.addListener(SWT.DefaultSelection, e -> {
            if (defaultAction != null) {
                defaultAction.run();
            }
        });
        newTree.addListener(SWT.Expand, e -> {
            final Node node = (Node) e.item.getData();
            expandedValues.add(node.getValue());
            if (loader != null) {
                loader.startJob(node);
            }
        });
        newTree.addListener(SWT.Collapse, e -> expandedValues.remove(((Node) e.item.getData()).getValue()));
        newTree.addListener(SWT.MenuDetect, e -> {
            if (treeMenu != null) {
                PopupHelper.showMenu(treeMenu, e.x, e.y, newTree);
            } else {
                showPopupMenu(directoryMenu != null ? directoryMenu::fillMenu : this::fillMenu, e.x, e.y);
            }
        });
        updateWidget();
        return newTree;
    }

    public void createTable(final boolean border, @NotNull final Point size, @NotNull final Composite parent) {
        createTree(border, size, parent);
    }

    public void attachTo(final boolean border, @NotNull final Point size, @NotNull final Composite parent) {
        createTree(border, size, parent);
    }

    /**
     * A label above the tree that names the selected node.
     */
    @NotNull
    public Control createHeader(@NotNull final Composite parent) {
        header = new Label(parent, SWT.NONE);
        updateHeader();
        return header;
    }

    @Nullable
    public Control getTreeWidget() {
        return tree;
    }

    /**
     * The files table (else the table createControl made), whose focus makes the files view the
     * shown one.
     */
    @Nullable
    public Control getControlWidget() {
        return table == null ? columnsControl : table.getControl();
    }

    @Nullable
    public Control getSelectionItem() {
        return tree;
    }

    @Nullable
    public Control getTreeDependency() {
        return tree;
    }

    /**
     * Creates a table with the given columns beside the table of files; the table of files keeps
     * its rows (it is the one configureTable attached).
     */
    @NotNull
    public Control createControl(@NotNull final ColumnModel columns, @NotNull final Composite parent) {
        columnModel = columns;
        final TableWrapper wrapper = new TableWrapper(true, parent);
        for (Column column : columns.getColumns()) {
            wrapper.addColumn(column, true);
        }
        wrapper.create();
        columnsControl = wrapper.getControl();
        return columnsControl;
    }

    @NotNull
    public Control createView(@NotNull final ColumnModel columns, @NotNull final Composite parent) {
        return createControl(columns, parent);
    }

    /**
     * Makes the table show the rows of the selected directories.
     */
    public void setTable(@NotNull final TableWrapper wrapper) {
        table = wrapper;
        final Table swtTable = wrapper.getTable();
        swtTable.addListener(SWT.Selection, e -> {
            fire(filesListeners);
            fire(selectionListeners);
        });
        swtTable.addListener(SWT.MenuDetect, e -> showPopupMenu(this::fillMenu, e.x, e.y));
        if (primarySort != null) {
            wrapper.addSortKey(primarySort);
        }
        if (secondarySort != null) {
            wrapper.addSortKey(secondarySort);
        }
        if (tableDropTarget != null) {
            installTableDrag(wrapper);
        }
        wrapper.setRows(displayedRows);
    }

    /**
     * The dragged rows travel through DragClipboard; rows the drop target resolves to no result
     * veto the drag.
     */
    private void installTableDrag(@NotNull final TableWrapper wrapper) {
        final talvatra.DropTarget target = tableDropTarget;
        final int operations = tableDropOperations;
        TableKeyAction.install(wrapper, operations, rows ->
                target.resolveDropOperation((List) rows, operations) != DropResult.NONE ? rows : null);
    }

    public void bindTable(@NotNull final TableWrapper wrapper) {
        setTable(wrapper);
    }

    public void configureTable(@NotNull final TableWrapper wrapper) {
        setTable(wrapper);
    }

    @Nullable
    public Control getFocusItem() {
        return table == null ? null : table.getControl();
    }

    @Nullable
    public Control getTableDependency() {
        return table == null ? null : table.getControl();
    }

    /**
     * A search field; the table shows only the rows whose name contains its text.
     */
    @NotNull
    public Control createFilterControl(@NotNull final FilterModel model, @NotNull final Composite parent) {
        final Text text = new Text(parent, SWT.SEARCH | SWT.ICON_CANCEL);
        text.addListener(SWT.Modify, e -> {
            filterText = text.getText().trim().toLowerCase();
            updateRows();
        });
        model.setFilterControl(text);
        return text;
    }

    public boolean isDisposed() {
        return tree != null && tree.isDisposed();
    }

    /**
     * Lays the widgets out again, e.g. after columns were shown or hidden.
     */
    public void resetLayout() {
        if (tree != null && !tree.isDisposed()) {
            tree.getParent().layout(true, true);
        }
        if (table != null && !table.isDisposed()) {
            table.clearAndRedraw();
        }
    }

    /**
     * Shows a popup menu at the display location, filled by the filler.
     */
    public void showPopupMenu(@NotNull final java.util.function.Consumer<MenuSink> filler, final int x, final int y) {
        final Control control = table != null && table.getControl().isFocusControl() ? table.getControl() : tree;
        if (control != null && !control.isDisposed()) {
            PopupMenus.show(filler, x, y, control);
        }
    }

    public void installDragSource(final int operations, @NotNull final DragDropHandler handler) {
        if (tree == null) {
            return;
        }
        final DragSource source = new DragSource(tree, operations);
        source.setTransfer(new Transfer[]{handler.getTransfer()});
        source.addDragListener(new DragSourceAdapter() {
            @Override
            public void dragStart(final DragSourceEvent event) {
                draggedNodes = new ArrayList<>(selectedNodes);
                for (Node node : draggedNodes) {
                    if (!handler.canBeDragged(node) || !canDrag(node)) {
                        event.doit = false;
                        draggedNodes = null;
                        return;
                    }
                }
                event.doit = !draggedNodes.isEmpty();
            }

            @Override
            public void dragSetData(final DragSourceEvent event) {
                event.data = handler.toFileNames(getDirectories());
            }

            @Override
            public void dragFinished(final DragSourceEvent event) {
                draggedNodes = null;
            }
        });
    }

    public void installDropTarget(final int operations, @NotNull final DragDropHandler handler) {
        if (tree == null) {
            return;
        }
        final DropTarget target = new DropTarget(tree, operations);
        target.setTransfer(new Transfer[]{handler.getTransfer()});
        target.addDropListener(new DropTargetAdapter() {
            @Override
            public void dragOver(final DropTargetEvent event) {
                final Node node = event.item == null ? null : (Node) event.item.getData();
                event.feedback = DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND | DND.FEEDBACK_SELECT;
                if (node == null || dropHandler == null || !canDrop(node)) {
                    event.detail = DND.DROP_NONE;
                }
            }

            @Override
            public void drop(final DropTargetEvent event) {
                final Node node = event.item == null ? null : (Node) event.item.getData();
                if (node == null || dropHandler == null) {
                    event.detail = DND.DROP_NONE;
                    return;
                }
                final Point location = new Point(event.x, event.y);
                if (draggedNodes != null && draggedNodes.size() == 1) {
                    dropHandler.drop(draggedNodes.get(0), node, false, location);
                } else if (draggedNodes != null) {
                    dropHandler.dropList(new ArrayList<Object>(draggedNodes), node, false, location);
                } else if (event.data instanceof Object[]) {
                    dropHandler.dropList(new ArrayList<Object>(List.of((Object[]) event.data)), node, false, location);
                }
            }
        });
    }

    /**
     * A cell renderer that draws items with the details provider.
     */
    @NotNull
    public static CellRenderer create(@NotNull final ItemDetailsProvider provider) {
        return new CellRenderer() {
            @Override
            public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
                provider.fillLabelRow(node.getElement(), context::isSelected, output);
            }

            @Override
            @Nullable
            public Glyph createIcon(@NotNull final TreeNode3 node, @NotNull final CellContext context) {
                return provider.getLabel(node.getElement(), context::isSelected);
            }

            @Override
            public void fillTooltip(@NotNull final TreeNode3 node, @NotNull final Menu2 output) {
                provider.fillDetails(node.getElement(), output);
            }
        };
    }

    // ---- internals

    private Node createNode(@NotNull final Object value) {
        final Node node = new Node(value);
        addChildren(node);
        return node;
    }

    private void addChildren(@NotNull final Node node) {
        final List children = new ArrayList(ordering.childrenOf(node.getValue()));
        children.sort(ordering);
        for (Object child : children) {
            node.addNode(createNode(child));
        }
    }

    private boolean canDrag(@NotNull final Node node) {
        for (DragPredicate predicate : dragPredicates.values()) {
            if (!predicate.canBeDragged(node)) {
                return false;
            }
        }
        return true;
    }

    private boolean canDrop(@NotNull final Node target) {
        if (draggedNodes == null) {
            return true;
        }
        if (draggedNodes.size() == 1) {
            return dropHandler.canDrop(draggedNodes.get(0), target, false);
        }
        return dropHandler.canDropList(new ArrayList<Object>(draggedNodes), target, false);
    }

    private void fillMenu(@NotNull final MenuSink menu) {
        for (MenuContributor contributor : new ArrayList<>(menuContributors)) {
            contributor.fillMenu(menu);
        }
    }

    private void directoriesChanged() {
        updateRows();
        updateHeader();
        fire(directoriesListeners);
        fire(changeListeners);
        fire(selectionListeners);
    }

    /**
     * Fills the table rows from the selected directories, or from the root when none is selected.
     */
    private void updateRows() {
        final List displayed = new ArrayList();
        final List all = new ArrayList();
        if (selectedNodes.isEmpty()) {
            rowBuilder.build(rootValue, displayed, all);
        } else {
            for (Node node : selectedNodes) {
                rowBuilder.build(node.getValue(), displayed, all);
            }
        }
        if (!filterText.isEmpty()) {
            displayed.removeIf(row -> !names.getName(row).toLowerCase().contains(filterText));
        }
        displayedRows = displayed;
        if (table != null && !table.isDisposed()) {
            table.setRows(displayedRows);
        }
    }

    private void updateWidget() {
        if (tree == null || tree.isDisposed()) {
            return;
        }
        tree.setRedraw(false);
        try {
            tree.removeAll();
            if (rootNode != null) {
                for (Object child : rootNode.getChildren()) {
                    fillItem(new TreeItem(tree, SWT.NONE), (Node) child);
                }
            }
            final List<TreeItem> selection = new ArrayList<>();
            for (Node node : selectedNodes) {
                final TreeItem item = findItem(node);
                if (item != null) {
                    selection.add(item);
                }
            }
            tree.setSelection(selection.toArray(new TreeItem[0]));
        } finally {
            tree.setRedraw(true);
        }
    }

    private void updateHeader() {
        if (header != null && !header.isDisposed()) {
            final Node node = getSelectedNode();
            header.setText(node != null ? textOf(node) : "");
        }
    }

    @NotNull
    private String textOf(@NotNull final Node node) {
        final String text = labelProvider != null ? labelProvider.getText(node) : names.getName(node.getValue());
        return text != null ? text : "";
    }

    private void fillItem(@NotNull final TreeItem item, @NotNull final Node node) {
        item.setData(node);
        item.setText(textOf(node));
        for (Object child : node.getChildren()) {
            fillItem(new TreeItem(item, SWT.NONE), (Node) child);
        }
        item.setExpanded(expandedValues.contains(node.getValue()));
    }

    @Nullable
    private TreeItem findItem(@NotNull final Node node) {
        if (tree == null || tree.isDisposed()) {
            return null;
        }
        for (TreeItem item : tree.getItems()) {
            final TreeItem found = findItem(item, node);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Nullable
    private static TreeItem findItem(@NotNull final TreeItem item, @NotNull final Node node) {
        if (item.getData() == node) {
            return item;
        }
        for (TreeItem child : item.getItems()) {
            final TreeItem found = findItem(child, node);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int countVisible(@NotNull final Node node) {
        int count = 0;
        for (Object child : node.getChildren()) {
            count++;
            if (isLeafExpanded((Node) child)) {
                count += countVisible((Node) child);
            }
        }
        return count;
    }

    private static void fire(@NotNull final List<Runnable> listeners) {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
