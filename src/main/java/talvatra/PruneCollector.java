/*
 * One pass over the top-level entries fills a removal list and keeps a possible trailing
 * separator; removeCollected then deletes both from the menu's items.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects leading, doubled and trailing separators and empty submenus of a menu for removal.
 */
final class PruneCollector extends MenuVisitor {

  private final List removals = new ArrayList<>();

  private boolean keep = true;

  private MenuEntry pending;

  final MenuModel2 menu;

  PruneCollector(MenuModel2 menu) {
    this.menu = menu;
  }

  /** The entry being visited, so a visit method can collect it. */
  private MenuEntry current;

  /**
   * Records the entry before dispatching, so visitSeparator can collect the separator object
   * itself.
   */
  @Override
  void visitEntry(@NotNull MenuEntry entry) {
    current = entry;
    super.visitEntry(entry);
  }

  private MenuEntry current() {
    return current;
  }

  @Override
  public void visitAction(@NotNull ActionId action) {
    keep = false;
    pending = null;
  }

  /**
   * keep is true at the start and right after a separator, so such a separator is leading or
   * doubled and is removed. Otherwise it stays pending, and it is removed at the end unless an
   * action, label or non-empty submenu follows it.
   */
  @Override
  public void visitSeparator() {
    final MenuEntry item = current();
    if (keep) {
      removals.add(item);
    } else {
      pending = item;
    }
    keep = true;
  }

  /**
   * An empty submenu leaves keep and pending unchanged, so in action, separator, empty submenu,
   * separator, action the second separator is removed along with the submenu.
   */
  @Override
  public void visitSubMenu(@NotNull MenuModel2 submenu) {
    if (submenu.size() > 0) {
      keep = false;
      pending = null;
    } else {
      for (MenuEntry item : (List<MenuEntry>) menu.items) {
        if (item instanceof SubmenuItem && ((SubmenuItem) item).getSubmenu() == submenu) {
          removals.add(item);
        }
      }
    }
  }

  @Override
  public void visitLabel(@NotNull String id) {
    keep = false;
    pending = null;
  }

  protected void removeCollected() {
    menu.items.removeAll(removals);
    if (pending != null) {
      menu.items.remove(pending);
    }
  }
}
