/*
 * Lets the user build a menu by moving entries between a flat table of available items and an
 * editable tree. The constructor loads the menu structure. createControl builds the table, a
 * button column and the tree, together with their actions, key bindings, drag and drop and delete
 * handler. setCurrentMenu then fills both views, and it must come after createControl because it
 * writes into them. saveTreeToMenu writes the tree back into the edited menu model, and
 * setCurrentMenu calls it before switching to another menu.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor for a menu structure.
 * The editor features a tree view whose structure can be modified using the buttons, keystrokes and drag and drop.
 * Each menu level ends with a placeholder node that serves as a target for inserting non-drag commands.
 */
public final class MenuEditor {
    static final Logger2 log = LoggerFactory.getLogger("q.menuStructure.form");

    /**
     * All {@link MenuEntry menu items}; their order determines where removed items are put back into the available list.
     */
    final List items = new ArrayList();

    /**
     * Maps an action key to its entry in items; resolveMenuItem uses it to find where a removed
     * key belongs in the available list.
     */
    final Map itemsByKey = new HashMap();

    /**
     * Keys of the items that may be shown in the edited menu.
     */
    private final Set visibleKeys = new HashSet();

    final ActionContext2 context;
    final LabelContext menuSource;

    /**
     * Menu items (see {@link #items}) that are currently not in the menu.
     */
    ListModel availableView;

    /**
     * Built from availableView in createControl and handed to the add action, so it is null until
     * then.
     */
    private CompareItem availableDnd;

    /**
     * The menu item tree.
     */
    CopyableTreeView menuTree;
    /**
     * Assigned in createControl before the remove action is created, because that action captures
     * it.
     */
    DragHandler treeDragHandler;

    /**
     * The currently edited menu model.
     */
    private MenuModel2 currentMenu;
    MenuModel2 currentMenuRef;

    /**
     * Hands the menu tree to a MenuStructureLoader bound to this editor immediately, before any
     * widget exists, so the view fields stay null until createControl runs.
     */
    public MenuEditor(@Nullable String keyPrefix, MenuTree tree, LabelContext menuSource, @NotNull ActionContext2 context) {
        this.menuSource = menuSource;
        this.context = context;

        registerMenu(tree, menuSource, keyPrefix);
    }

    /**
     * The order of steps matters. availableDnd must exist before createAddAction, and menuTree and
     * treeDragHandler must exist before createRemoveAction, because each action captures those
     * fields when it is built.
     */
    public Control createControl(Settings2 settings, Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);

        TableWrapper table = new TableWrapper(false, composite);
        table.addColumn(new MenuItemLabels(this, "Available Menu Items"));
        table.setHeaderVisible(false);
        table.showAt(new Point(200, 200));
        availableView = new ListModel(table);
        // The table first shows a RealmSet over all items; populateTree later replaces its content
        // with the entries that are not in the menu.
        availableView.setItems(new RealmSet(items));
        availableDnd = CompareItem.of(availableView);

        menuTree = CopyableTreeView.create(composite, false, new Point(200, 200), new TreeCopyHelper(this));
        menuTree.setRootVisible(false);
        treeDragHandler = new DefaultDragHandler(this.menuTree);

        BaseTask addAction = createAddAction();
        BaseTask removeAction = createRemoveAction();
        MoveItemAction moveUpAction = new MoveItemAction(this, true);
        MoveItemAction moveDownAction = new MoveItemAction(this, false);
        BaseTask addMenuAction = createAddMenuAction();
        BaseTask addSeparatorAction = createSeparatorAction();
        BaseTask resetAction = createResetAction();
        table.addMenuContributor(contributor -> {
            contributor.add(addAction);
        });

        menuTree.setMenuContributor(contributor -> {
            contributor.add(addMenuAction);
            contributor.add(addSeparatorAction);
            contributor.addSeparator();
            contributor.add(removeAction);
            contributor.addSeparator();
            contributor.add(moveUpAction);
            contributor.add(moveDownAction);
            contributor.addSeparator();
            contributor.add(resetAction);
        });
        // Only remove and the two move actions get key bindings on the tree; remove uses the
        // keystroke set in createRemoveAction.
        KeyBindings.bind(removeAction, menuTree.getControl());
        KeyBindings.bind(moveUpAction, menuTree.getControl());
        KeyBindings.bind(moveDownAction, menuTree.getControl());

        // Activating a row in the available table runs the same add action as the button and the
        // context menu.
        table.addActivateAction(addAction);

        installRemoveHandler();

        // The buttons sit in a column between the two lists; the grid lays the children out in
        // their order, so the column goes before the tree.
        Composite buttonPanel = CompositeUtils.createComposite(composite);
        buttonPanel.moveAbove(menuTree.getControl());
        Button button = createButton(addAction, settings, buttonPanel);
        button.setText(button.getText() + " >>");
        Button removeButton = createButton(removeAction, settings, buttonPanel);
        removeButton.setText("<< " + removeButton.getText());

        registerListeners(table);

        GridAlignment cellLayout = GridAlignment.FILL;
        GridBuilder builder = GridBuilder.create(composite);
        builder.add(table.getControl(), cellLayout);
        builder.nextColumn();
        builder.addAligned(ColumnLayoutHelper.create(buttonPanel).add(button).addSpace().add(removeButton).build(), GridAlignment.CENTER);
        builder.nextColumn();
        builder.add(menuTree.getControl(), cellLayout);

        return composite;
    }

    /**
     * Passing the menu that is already being edited does nothing. Otherwise the previous menu is
     * saved first. Then visibleKeys is replaced before populateTree runs, because both the tree
     * and the available list are filtered by it.
     */
    public void setCurrentMenu(@NotNull MenuModel2 currentMenu, @NotNull MenuModel2 referenceMenu, @NotNull Set keys) {
        if (currentMenu == this.currentMenu)
            return;

        // On the first call there is no previous menu to save.
        if (this.currentMenu != null)
            saveTreeToMenu();

        this.currentMenu = currentMenu;
        this.currentMenuRef = referenceMenu;
        this.visibleKeys.clear();
        this.visibleKeys.addAll(keys);

        populateTree(currentMenu);
    }

    /**
     * Builds a new menu with the same name from the tree, skipping placeholders, and hands it
     * together with currentMenu to MenuModel2.addAll. currentMenu and menuTree must already be
     * set, so this cannot run before setCurrentMenu.
     */
    public void saveTreeToMenu() {
        ItemNode root = (ItemNode) this.menuTree.getRoot();
        MenuModel2 menu = new MenuModel2(currentMenu.getName());
        fillMenuFromTree(root, new SubmenuItem(menu));
        MenuModel2.addAll(currentMenu, menu);
    }

    /**
     * Walks the tree depth first. Each submenu node gets a new, empty MenuModel2 with the same
     * name, filled by recursion, so the saved menu shares leaf entries with the tree but not
     * submenu models.
     */
    private void fillMenuFromTree(@NotNull ItemNode parent, @NotNull SubmenuItem submenu) {
        MenuModel2 menu = submenu.getSubmenu();

        for (ItemNode child : (List<ItemNode>) parent.getChildren()) {
            if (child.isPlaceholder())
                continue;

            // Inserting at the current size appends, which keeps the tree order.
            int index = menu.size();
            if (!child.isSubmenu()) {
                menu.insert(index, child.getMenuNode());
            } else {
                MenuModel2 childMenu = ((SubmenuItem) child.getMenuNode()).getSubmenu();
                MenuModel2 copy = new MenuModel2(childMenu.getName());
                SubmenuItem copyNode = new SubmenuItem(copy);
                menu.insert(index, copyNode);
                fillMenuFromTree(child, copyNode);
            }
        }
    }

    private void registerListeners(TableWrapper table) {
        TableKeyAction.install(table, 2, new TableKeyHandler(this));
        // Placeholder nodes are refused as drag sources.
        TreeDragSource.attach(this.menuTree, 2, (DragPredicate) node -> {
            return !((ItemNode) node).isPlaceholder();
        });
        TreeDropSupport.install(this.menuTree, new MenuTreeDropHandler(this));
    }

    /**
     * Replaces the tree root with a tree built from the menu. It then gathers every item whose
     * action key is in visibleKeys, lets MenuItemsVisitor walk the menu with that list, and writes
     * the result into the existing availableView collection.
     */
    void populateTree(MenuModel2 menu) {
        this.menuTree.setRootNode(buildTree(new SubmenuItem(menu)));

        List available = new ArrayList();
        for (MenuEntry entry : (List<MenuEntry>) items) {
            // Every entry in items must be an ActionItem; any other entry fails this cast.
            if (visibleKeys.contains(((ActionItem) entry).getAction()))
                available.add(entry);
        }

        menu.accept(new MenuItemsVisitor(this, available));
        SetUtils.setContent(availableView.getItems(), available);
    }

    private Button createButton(BaseTask action, Settings2 settings, Composite composite) {
        Button button = ImageBuilder.createButton(action, composite);
        settings.add(button);
        return button;
    }

    private BaseTask createAddAction() {
        ItemListController action = new AddItemAction(this, availableDnd);
        action.setName("Add");
        action.setDescription("");
        action.updateState();
        return action;
    }

    private BaseTask createSeparatorAction() {
        BaseTask action = new AddSeparatorAction(this);
        action.setName("Add Separator");
        action.setDescription("");
        return action;
    }

    private BaseTask createAddMenuAction() {
        BaseTask action = new AddMenuAction(this);
        action.setName(Strings.localize("Add Menu"));
        action.setDescription("");
        return action;
    }

    /**
     * Inserts the new node before the selected node. With nothing selected, it goes before the
     * root's last child, the trailing placeholder. Submenus start with a placeholder child, so
     * they also end with an insertion target. Example: root children [A, B, placeholder] and no
     * selection give [A, B, new, placeholder], and the placeholder becomes selected.
     */
    @NotNull
    ItemNode addNode(@NotNull MenuEntry menuNode) {
        ItemNode selected = (ItemNode) this.menuTree.getSelectedNode();

        ItemNode node = new ItemNode(menuNode);
        if (node.isSubmenu())
            node.addChild(new ItemNode(MenuEntry.EMPTY));

        if (selected == null) {
            ItemNode root = (ItemNode) this.menuTree.getRoot();
            root.insertChild(root.getChildCount() - 1, node);
            ItemNode last = (ItemNode) root.getChild(root.getChildCount() - 1);
            this.menuTree.select(last);
            this.menuTree.reveal(last);
        } else {
            ItemNode parent = (ItemNode) selected.getParent();
            // The selection stays on the old node, so repeated adds land in order just before it.
            parent.insertChild(parent.indexOf(selected), node);
            this.menuTree.select(selected);
            this.menuTree.reveal(selected);
        }
        return node;
    }

    private BaseTask createRemoveAction() {
        BaseTask action = new RemoveMenuItemAction(this, treeDragHandler);
        action.setName("Remove");
        action.setDescription("");
        action.setKeystroke(KeyBinding.of(0, 127));
        action.updateState();
        return action;
    }

    private BaseTask createResetAction() {
        BaseTask action = new ResetAction(this);
        action.setName("Reset to Defaults");

        return action;
    }

    private void registerMenu(MenuTree tree, LabelContext source, @Nullable String keyPrefix) {
        MenuStructureLoader loader = new MenuStructureLoader(this, source, keyPrefix);
        tree.accept(loader);
    }

    /**
     * The handler removes only a selected separator or action node. It returns false when nothing
     * is selected and for submenus, placeholders or any other node.
     */
    private void installRemoveHandler() {
        this.menuTree.setDeleteHandler(() -> {
            ItemNode selected = (ItemNode) this.menuTree.getSelectedNode();

            if (selected == null || !selected.isSeparator() && !selected.isAction()) {
                return false;
            }
            this.removeItems(Collections.singletonList(selected));
            return true;
        });
    }

    /**
     * @param nodes the tree nodes to remove
     */
    void removeItems(List nodes) {
        Preconditions.check(nodes.size() > 0);
        List treeNodes = collectNodes(nodes);
        treeNodes.sort((Comparator<TreeNode3>) (left, right) -> -1 * TreeElement.compare(left, right));

        // A set, so a key removed twice yields one entry; its iteration order, and so the order of
        // entries, is unspecified.
        Collection removedKeys = new HashSet();
        for (TreeNode3 treeNode : (List<TreeNode3>) treeNodes) {
            collectRemovedKeys((ItemNode) treeNode.getElement(), removedKeys);
        }

        List entries = new ArrayList(removedKeys.size());
        for (ActionId key : (Collection<ActionId>) removedKeys) {
            entries.add(resolveMenuItem(key));
        }

        TableWrapper table = availableView.getTable();
        table.selectItems(entries);
        table.revealFirst(entries);
    }

    /**
     * Detaches the node and records its key if it is an action. For a submenu, its non-placeholder
     * children are reinserted at the submenu's former index in their order, so the submenu is
     * flattened by one level and its children's keys are not recorded. Separators just vanish.
     * Example: parent [A, S, B], where S holds [x, y, placeholder], becomes [A, x, y, B].
     */
    private void collectRemovedKeys(@NotNull ItemNode node, @NotNull Collection keys) {
        ItemNode parent = (ItemNode) node.getParent();
        Preconditions.checkNotNull(parent);
        int index = parent.indexOf(node);
        Preconditions.check(index >= 0);
        parent.removeChild(node);
        if (node.isAction()) {
            keys.add(node.getActionKey());
        } else if (node.isSubmenu()) {
            // the children of a removed submenu move up to its position
            int i = index;
            // Iterates over a copy, so reinserting children elsewhere cannot disturb the loop.
            for (ItemNode child : new ArrayList<>((List<ItemNode>) node.getChildren())) {
                if (child.isPlaceholder()) {
                    continue;
                }
                parent.insertChild(i, child);
                ++i;
            }
        }
    }

    /**
     * Inserts the entry into the available list just before the first entry that follows it in
     * items and is already listed, so the list keeps the order of items; if no such entry exists,
     * it is appended. Example: items [a, b, c, d] and available [a, d] with c's key insert c at
     * d's position, giving [a, c, d].
     */
    private MenuEntry resolveMenuItem(ActionId key) {
        List available = availableView.getItems();
        MenuEntry entry = (MenuEntry) itemsByKey.get(key);
        int i = items.indexOf(entry);
        for (i = i + 1; i < items.size(); ++i) {
            int indexOf = available.indexOf(items.get(i));
            if (indexOf >= 0) {
                available.add(indexOf, entry);
                return entry;
            }
        }
        available.add(entry);
        return entry;
    }


    /**
     * Mirrors a submenu recursively as tree nodes. Action entries whose key is not in visibleKeys
     * are logged at debug level and left out. Submenus and all non-action entries, including
     * separators and the placeholder, are always kept.
     */
    @NotNull
    private ItemNode buildTree(@NotNull SubmenuItem submenu) {
        ItemNode node = new ItemNode(submenu);
        MenuModel2 menu = submenu.getSubmenu();
        // one more than the item count to include the trailing placeholder
        int count = menu.size() + 1;
        for (int i = 0; i < count; ++i) {
            MenuEntry menuNode = menu.get(i);
            if (menuNode instanceof SubmenuItem) {
                node.addChild(buildTree((SubmenuItem) menuNode));
            } else {
                ItemNode child = new ItemNode(menuNode);
                if (child.isAction()) {
                    ActionId key = child.getActionKey();
                    if (!visibleKeys.contains(key)) {
                        log.debug("ignored item " + key);
                        continue;
                    }
                }
                node.addChild(child);
            }
        }
        return node;
    }

    /**
     * Maps each element to its tree node in iteration order; every element must be a TreeElement.
     */
    @NotNull
    private static List collectNodes(@NotNull Collection elements) {
        ArrayList list = new ArrayList(elements.size());
        for (TreeElement element : (Collection<TreeElement>) elements) {
            list.add(element.getTreeNode());
        }
        return list;
    }

}
