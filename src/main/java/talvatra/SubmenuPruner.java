/*
 * Prunes each visited submenu by calling removeEmptySubmenus on it, recursing depth first.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class SubmenuPruner extends MenuVisitor {

  final MenuModel2 menu;

  SubmenuPruner(MenuModel2 menu) {
    this.menu = menu;
  }

  @Override
  public void visitSubMenu(@NotNull MenuModel2 submenu) {
    submenu.removeEmptySubmenus();
  }
}
