/*
 * Visitor that records each reported action not in the excluded set; every later match overwrites
 * found, so the last one wins.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ItemFinder extends MenuVisitor {

  ActionId found;

  final Set excluded;

  final MenuModel2 menu;

  ItemFinder(MenuModel2 menu, Set excluded) {
    this.menu = menu;
    this.excluded = excluded;
  }

  @Override
  public void visitAction(@NotNull ActionId action) {
    if (!excluded.contains(action)) {
      found = action;
    }
  }
}
