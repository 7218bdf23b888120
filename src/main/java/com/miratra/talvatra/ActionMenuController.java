/*
 * Owns one controller's actions and keeps its key bindings and toolbar in step with them. It also
 * builds the static directory, change set and file menu models from ActionIds, which
 * ServiceLocator checks against the MainMenu target sets. setMenuBuilder must be called before
 * attach, because attach and refreshAll refill the toolbar through menuBuilder and would throw
 * NullPointerException without it. After attach the controller sits in a static set that
 * refreshAll walks. The contributors and context menus it creates read its actions and
 * menuProvider fields directly.
 */
package com.miratra.talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractProgressTask;
import talvatra.ActionId;
import talvatra.ActionMap;
import talvatra.ContextMenuHandler;
import talvatra.ItemTable;
import talvatra.MenuBuilder;
import talvatra.MenuContributor;
import talvatra.MenuModel2;
import talvatra.MenuRegistrar;
import talvatra.MenuSpecBuilder;
import talvatra.Preconditions;
import talvatra.ToolLookup;
import talvatra.UiConfig;

public final class ActionMenuController {
  /**
   * Raw static set of the currently attached controllers, shared by every instance: attach adds to
   * it, detach removes from it and refreshAll iterates it.
   */
  private static final Collection instances = new HashSet();
  /**
   * Created fresh by each constructor. Contributors and context menus read it through this
   * package-visible field.
   */
  final ActionMap actions;
  /**
   * Source of the popup menu models and the toolbar spec. Context menus reach it through the owner
   * field.
   */
  final UiConfig menuProvider;

  /**
   * When non-null, this task is appended to the toolbar after the configured actions. When null,
   * the toolbar holds exactly what the spec defines.
   */
  @Nullable
  private final AbstractProgressTask rootItem;

  private final ToolLookup nodes;

  private final ProjectView factory;

  private final MenuRegistrar registry;
  /**
   * Assigned once through setMenuBuilder.
   */
  private MenuBuilder menuBuilder;

  /**
   * For each attached controller, first drops its actions from the registrar, then reapplies
   * keystrokes and refills its toolbar. Detached controllers are left alone.
   */
  public static void refreshAll() {
    for (Iterator iterator = instances.iterator(); iterator.hasNext(); ) {
      ActionMenuController actualController = (ActionMenuController) iterator.next();
      actualController.clearItems();
      actualController.refreshMenu();
    }
  }

  /**
   * Builds a new model on every call. The Query and Properties submenus are nested, and
   * removeEmptySubmenus runs last so the whole tree is pruned.
   */
  public static MenuModel2 directoryMenu() {
    MenuModel2 root = new MenuModel2("Directory");
    root.addAction(ActionIds.OPEN);
    root.addAction(ActionIds.SHOW_IN_FILE_MANAGER);
    root.addAction(ActionIds.SHOW_CHANGES);
    MenuModel2 query = new MenuModel2(MenuNames.getQuery());
    query.addAction(ActionIds.LOG);
    query.addAction(ActionIds.REVISION_GRAPH);
    query.addAction(ActionIds.TRANSACTIONS);
    root.addSubmenu(query);
    root.addSeparator();
    root.addAction(ActionIds.UPDATE);
    root.addAction(ActionIds.UPDATE_TO_REVISION);
    root.addAction(ActionIds.SWITCH);
    root.addAction(ActionIds.MOVE_TO_CHANGE_SET);
    root.addAction(ActionIds.COMMIT);
    root.addSeparator();
    root.addAction(ActionIds.ADD);
    root.addAction(ActionIds.REMOVE);
    root.addAction(ActionIds.IGNORE);
    root.addAction(ActionIds.RESOLVE_CONFLICTS);
    root.addAction(ActionIds.REVERT);
    root.addAction(ActionIds.MARK_RESOLVED);
    root.addSeparator();
    root.addAction(ActionIds.RENAME);
    root.addAction(ActionIds.MOVE);
    root.addAction(ActionIds.COPY);
    root.addSeparator();
    MenuModel2 properties = new MenuModel2(MenuNames.getProperties());
    properties.addAction(ActionIds.EDIT_PROPERTIES);
    properties.addAction(ActionIds.SET_IGNORE_PATTERNS);
    properties.addAction(ActionIds.SET_EXTERNALS);
    root.addSubmenu(properties);
    root.addSeparator();
    root.addAction(ActionIds.CREATE_PATCH);
    root.addAction(ActionIds.APPLY_PATCH);
    root.removeEmptySubmenus();
    return root;
  }

  /**
   * Flat menu grouped by separators; no submenus are added.
   */
  public static MenuModel2 changeSetMenu() {
    MenuModel2 root = new MenuModel2("Change Set");
    root.addAction(ActionIds.COMMIT);
    root.addAction(ActionIds.REVERT);
    root.addSeparator();
    root.addAction(ActionIds.SHOW_CHANGES);
    root.addSeparator();
    root.addAction(ActionIds.EDIT_CHANGE_SET);
    root.addSeparator();
    root.addAction(ActionIds.MOVE_CHANGE_SET_UP);
    root.addAction(ActionIds.MOVE_CHANGE_SET_DOWN);
    root.addSeparator();
    root.addAction(ActionIds.DELETE_CHANGE_SET);
    root.removeEmptySubmenus();
    return root;
  }

  /**
   * Follows the directory menu's shape, but adds file-only queries such as annotate and compare, a
   * Locks submenu, and file properties such as EOL style and MIME type.
   */
  public static MenuModel2 fileMenu() {
    MenuModel2 root = new MenuModel2("File");
    root.addAction(ActionIds.OPEN);
    root.addAction(ActionIds.SHOW_IN_FILE_MANAGER);
    root.addAction(ActionIds.SHOW_CHANGES);
    MenuModel2 query = new MenuModel2(MenuNames.getQuery());
    query.addAction(ActionIds.ANNOTATE);
    query.addAction(ActionIds.LOG);
    query.addAction(ActionIds.REVISION_GRAPH);
    query.addAction(ActionIds.COMPARE);
    query.addAction(ActionIds.COMPARE_WITH_REVISION);
    root.addSubmenu(query);
    root.addSeparator();
    root.addAction(ActionIds.UPDATE);
    root.addAction(ActionIds.MOVE_TO_CHANGE_SET);
    root.addAction(ActionIds.COMMIT);
    root.addSeparator();
    root.addAction(ActionIds.ADD);
    root.addAction(ActionIds.REMOVE);
    root.addAction(ActionIds.IGNORE);
    root.addAction(ActionIds.RESOLVE_CONFLICTS);
    root.addAction(ActionIds.REVERT);
    root.addAction(ActionIds.MARK_RESOLVED);
    root.addSeparator();
    root.addAction(ActionIds.RENAME);
    root.addAction(ActionIds.MOVE);
    root.addAction(ActionIds.COPY);
    root.addSeparator();
    MenuModel2 locks = new MenuModel2(MenuNames.getLocks());
    locks.addAction(ActionIds.LOCK);
    locks.addAction(ActionIds.UNLOCK);
    locks.addAction(ActionIds.CHANGE_LOCK_COMMENT);
    locks.addSeparator();
    locks.addAction(ActionIds.SHOW_LOCKED_FILES);
    root.addSubmenu(locks);
    MenuModel2 properties = new MenuModel2(MenuNames.getProperties());
    properties.addAction(ActionIds.EDIT_PROPERTIES);
    properties.addAction(ActionIds.EOL_STYLE);
    properties.addAction(ActionIds.SET_MIME_TYPE);
    properties.addAction(ActionIds.SET_KEYWORDS);
    properties.addAction(ActionIds.SET_NEEDS_LOCK);
    root.addSubmenu(properties);
    root.addSeparator();
    root.addAction(ActionIds.SAVE_AS);
    root.addAction(ActionIds.SHOW_WORKING_COPY_INFO);
    root.removeEmptySubmenus();
    return root;
  }

  /**
   * Each model is checked against its own target set. The first failing check throws, and because
   * ServiceLocator calls this from its constructor, that failure stops the locator from being
   * built.
   */
  public static void registerMenus(MainMenu mainMenu) {
    validateAction(directoryMenu(), mainMenu.getDirectoryTargets());
    validateAction(changeSetMenu(), mainMenu.getChangesetTargets());
    validateAction(fileMenu(), mainMenu.getFileTargets());
  }

  /**
   * Builds the default toolbar spec: update and commit, then file operations, cleanup, inspection
   * views, and finally the repository browser and settings. Each separator's boolean is passed
   * through to MenuSpecBuilder unchanged.
   */
  public static MenuSpecBuilder actionSpec() {
    MenuSpecBuilder buttonSpec = new MenuSpecBuilder();
    buttonSpec.add(ActionIds.UPDATE);
    buttonSpec.add(ActionIds.REFRESH);
    buttonSpec.add(ActionIds.COMMIT);
    buttonSpec.addSeparator(true);
    buttonSpec.add(ActionIds.ADD);
    buttonSpec.add(ActionIds.REMOVE);
    buttonSpec.add(ActionIds.MOVE);
    buttonSpec.add(ActionIds.REVERT);
    buttonSpec.add(ActionIds.RESOLVE_CONFLICTS);
    buttonSpec.addSeparator(false);
    buttonSpec.add(ActionIds.CLEANUP);
    buttonSpec.addSeparator(true);
    buttonSpec.add(ActionIds.SHOW_CHANGES);
    buttonSpec.add(ActionIds.COMPARE);
    buttonSpec.add(ActionIds.LOG);
    buttonSpec.add(ActionIds.REVISION_GRAPH);
    buttonSpec.addSeparator(true);
    buttonSpec.add(ActionIds.REPOSITORY_BROWSER);
    buttonSpec.add(ActionIds.PROJECT_SETTINGS);
    return buttonSpec;
  }

  /**
   * Only menuService and menuProvider are checked for null. nodes and factory go unchecked into
   * the context menus this controller creates.
   */
  public ActionMenuController(@NotNull MenuRegistrar menuService, @NotNull UiConfig menuProvider, @Nullable AbstractProgressTask rootItem, ToolLookup nodes, ProjectView factory) {
    if (menuService == null) {
      throwNotNull(0);
    }
    if (menuProvider == null) {
      throwNotNull(1);
    }
    actions = new ActionMap();
    
        registry = menuService;
        this.menuProvider = menuProvider;
        this.rootItem = rootItem;
        this.nodes = nodes;
        this.factory = factory;
  }

  
  public ActionMap getActions() {
    return actions;
  }

  /**
   * One-time setter: a second call fails the precondition, even if it passes the same builder.
   */
  public void setMenuBuilder(@NotNull MenuBuilder menuBuilder) {
    if (menuBuilder == null) {
      throwNotNull(2);
    }
    Preconditions.check(this.menuBuilder == null);
    this.menuBuilder = menuBuilder;
  }

  /**
   * Attaching twice fails the precondition. Bindings are removed before they are reapplied, and
   * the controller joins the set only if this first refresh returns without throwing.
   */
  public void attach() {
    Preconditions.check(!instances.contains(this));
    clearItems();
    refreshMenu();
    instances.add(this);
  }

  /**
   * The removal is itself the check: detaching a controller that is not in the set fails the
   * precondition.
   */
  public void detach() {
    Preconditions.check(instances.remove(this));
  }

  @NotNull
  public MenuContributor createDirectoryContributor() {
    return new DirectoryMenuContributor(this);
  }

  @NotNull
  public MenuContributor createChangeSetContributor() {
    return new ChangeSetMenuContributor(this);
  }

  /**
   * Passes true for excludeCurrent, while createContextMenu passes false. ContextMenuBase stores
   * the negation, which SubmenuVisitor compares with each tool's getForFiles.
   */
  public ContextMenuHandler createDirectoryContextMenu() {
    return new DirectoryContextMenu(this, actions, nodes, factory, true);
  }

  public ContextMenuHandler createContextMenu(ItemTable modelLink) {
    return new ActionContextMenu(this, actions, nodes, factory, false, modelLink);
  }

  /**
   * Runs the action on the caller's thread, through the runnable the action map builds for the id.
   */
  public void runAction(ActionId action) {
    actions.createRunnable(action).run();
  }

  private void refreshMenu() {
    // The actions the keymap names take their key bindings again, which clearItems took away.
    for (Object action : actions.getAll()) {
      // Each entry of the map is cast to AbstractProgressTask, both here and in clearItems; an
      // entry of another type would throw ClassCastException.
      if (registry.isRegistered(((AbstractProgressTask) action).getActionId())) {
        registry.applyKeystroke((AbstractProgressTask) action);
      }
    }
    // The spec is read once, outside the lambda, so the same spec both fills the toolbar and
    // answers endsWithSeparator.
    MenuSpecBuilder buttonSpec = menuProvider.getToolBar();
    menuBuilder.refill(toolBar -> {
      buttonSpec.populate(toolBar, actions);
      // the root item is appended after the configured actions
      if (rootItem != null) {
        // The flag passed is the negation of endsWithSeparator. For a spec ending in a separator,
        // the call therefore receives false.
        toolBar.addSeparator(!buttonSpec.endsWithSeparator());
        toolBar.add(rootItem);
      }
    });
  }

  /**
   * Unregisters every action in the map. refreshMenu then reapplies bindings for the ids the
   * registrar still reports as registered.
   */
  private void clearItems() {
    for (Iterator iterator = actions.getAll().iterator(); iterator.hasNext(); ) {
      Object o = iterator.next();
      registry.unregister((AbstractProgressTask) o);
    }
  }

  /**
   * A non-null result from filter is treated as an id the targets do not accept, and that id is
   * named in the failure message.
   */
  private static void validateAction(MenuModel2 model, Set targets) {
    ActionId action = model.filter(targets);
    Preconditions.check(action == null, "Invalid action id: " + action);
  }

  /**
   * Index 1 reports argument "1"; every other index reports "0".
   */
  private static void throwNotNull(int i) {
    Object[] args = new Object[1];
    switch (i) {
      default:
        args[0] = "0";
        break;
      
      case 1:
        args[0] = "1";
        break;
    }
    String error = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(error);
  }
}
