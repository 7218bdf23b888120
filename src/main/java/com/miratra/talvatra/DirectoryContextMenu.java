/*
 * Context menu handler that always shows the file popup menu from the owning controller's menu
 * provider, whatever is selected.
 */
package com.miratra.talvatra;

import talvatra.MenuModel2;
import talvatra.PanelContext;
import talvatra.ToolLookup;

class DirectoryContextMenu extends ContextMenuBase {
  final ActionMenuController owner;

  DirectoryContextMenu(ActionMenuController actionGroup, PanelContext actions, ToolLookup nodes, ProjectView factory, boolean excludeCurrent) {
    super(actions, nodes, factory, excludeCurrent);
    
        owner = actionGroup;
  }

  @Override
  protected MenuModel2 getWorkingDirectory() {
    return owner.menuProvider.getFilePopupMenu();
  }
}
