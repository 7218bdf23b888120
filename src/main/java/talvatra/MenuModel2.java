/*
 * Holds an ordered list of entries (actions, separators, submenus and label ids) and persists it
 * as a settings list named "items", with each entry writing its own keys. Visitors walk the
 * top-level entries through accept, and filter and removeEmptySubmenus are built on such walks.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Menu-independent representation of a menubar, menu, or submenu.
 */
public final class MenuModel2 {

  @Override
  public String toString() {
    return name + ": " + size();
  }

  /**
   * Makes to hold the entries of from (as the menu editor writes an edited menu back); both
   * models then share the same entry objects.
   */
  public static void addAll(MenuModel2 to, MenuModel2 from) {
    Lists.replaceContents(to.items, from.items);
  }

  /**
   * Under the store's lock, reads the child named name if it exists; otherwise it builds a model
   * from the supplier and saves it there, so the next call reads it back instead of building it
   * again.
   */
  public static MenuModel2 loadOrCreate(String name, SettingsStore store, Supplier supplier) {
    final MenuModel2 menu = (MenuModel2) store.runLocked(() -> {
      final SettingsStore ms = store.findChild(name);
      if (ms != null) {
        return read(name, ms);
      }
      final MenuModel2 model = (MenuModel2) supplier.get();
      model.save(store.getChild(name));
      return model;
    });
    return (MenuModel2) Preconditions.checkNotNull(menu);
  }

  /**
   * Each stored entry is tried as an action, then a submenu, then a label id, so an entry holding
   * several keys takes the first kind that matches; an entry holding none becomes a separator.
   */
  static MenuModel2 read(String label, SettingsStore store) {
    final MenuModel2 menu = new MenuModel2(label);
    final SettingsList items = store.getList("items");
    for (SettingsStore item : (List<SettingsStore>) items.getEntries()) {
      MenuEntry menuItem = ActionItem.read(item);
      if (menuItem == null) {
        menuItem = SubmenuItem.read(item);
      }
      if (menuItem == null) {
        menuItem = IdItem.read(item);
      }
      if (menuItem == null) {
        menuItem = new SeparatorItem();
      }
      menu.items.add(menuItem);
    }
    return menu;
  }

  final List items;

  private final String name;

  public MenuModel2(@NotNull String name) {
    items = new ArrayList<>();
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int size() {
    return items.size();
  }

  public void addAction(@NotNull ActionId action) {
    insertAction(items.size(), action);
  }

  public MenuNode addAction(@NotNull ActionId action, @NotNull Context actionContext, MenuBuildContext builder) {
    String text = actionContext.getName(action);
    return addAction(action, text, builder);
  }

  public MenuNode addAction(@NotNull ActionId action, @NotNull String label, MenuBuildContext builder) {
    addAction(action);
    return builder.addAction(action, label);
  }

  public MenuModel2 addSeparator() {
    return insertSeparator(items.size());
  }

  public void addSubmenu(MenuModel2 submenu) {
    insertSubmenu(items.size(), submenu);
  }

  /**
   * Rejects a label for which StringUtil.normalize returns null; the label itself is stored
   * unchanged.
   */
  public void addLabel(String label) {
    Preconditions.checkNotNull(StringUtil.normalize(label));
    insert(items.size(), new IdItem(label));
  }

  public void accept(@NotNull MenuVisitor visitor) {
    for (MenuEntry item : (List<MenuEntry>) items) {
      visitor.visitEntry(item);
    }
  }

  /**
   * Returns the last non-excluded action reported to the finder, or null when there is none.
   */
  public ActionId filter(@NotNull Set excluded) {
    ItemFinder finder = new ItemFinder(this, excluded);
    accept(finder);
    return finder.found;
  }

  /**
   * Submenus are pruned first, so a submenu left empty by its own pruning is then seen as empty
   * here. For example, a submenu holding only two separators loses both and is then removed.
   */
  public void removeEmptySubmenus() {
    accept(new SubmenuPruner(this));
    final PruneCollector collector = new PruneCollector(this);
    accept(collector);
    collector.removeCollected();
  }

  /**
   * A position at or past the end gives MenuEntry.EMPTY instead of throwing.
   */
  public MenuEntry get(int position) {
    return position < items.size() ? (MenuEntry) items.get(position) : MenuEntry.EMPTY;
  }

  /**
   * position may equal size, which appends.
   */
  void insert(int position, MenuEntry item) {
    Preconditions.checkArgument(position >= 0 && position <= items.size());
    items.add(position, item);
  }

  public void save(SettingsStore model) {
    model.runLocked(() -> {
      final SettingsList m = model.getList("items");
      m.write(items, (entry, properties) -> ((MenuEntry) entry).save(properties));
      return null;
    });
  }

  private void insertAction(int position, ActionId action) {
    insert(position, new ActionItem(action));
  }

  private MenuModel2 insertSeparator(int position) {
    insert(position, new SeparatorItem());
    return this;
  }

  private void insertSubmenu(int position, @NotNull MenuModel2 submenu) {
    insert(position, new SubmenuItem(submenu));
  }
}
