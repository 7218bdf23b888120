/*
 * Chooses the popup menu model for a context menu bound to an item table, using the table's
 * current selection to pick one of two menus from the owning controller's menu provider.
 */
package com.miratra.talvatra;

import talvatra.DirectoryTarget;
import talvatra.ItemTable;
import talvatra.MenuModel2;
import talvatra.PanelContext;
import talvatra.Selectable2;
import talvatra.ToolLookup;

class ActionContextMenu extends ContextMenuBase {
  final ItemTable action;
  final ActionMenuController owner;

  ActionContextMenu(ActionMenuController actionGroup, PanelContext actions, ToolLookup nodes, ProjectView factory, boolean excludeCurrent, ItemTable itemTable) {
    super(actions, nodes, factory, excludeCurrent);
        owner = actionGroup;
        action = itemTable;
  }

  @Override
  protected MenuModel2 getWorkingDirectory() {
    // A null selection passes the cast and selects the directory popup menu; a non-null selection
    // that is not a Selectable2 throws ClassCastException.
    Selectable2 selectable = (Selectable2) this.action.getSelection();
    return selectable instanceof DirectoryTarget ? owner.menuProvider.getChangeSetPopupMenu() : owner.menuProvider.getDirectoryPopupMenu();
  }
}
