/*
 * Renders only visible items. Right after the open action, it inserts one entry per external tool
 * from the owner's tool lookup, skipping tools whose getForFiles equals the owner's excludeCurrent
 * flag. Each created entry goes into the owner's items list, so it is disposed when the menu
 * hides.
 */
package com.miratra.talvatra;

import java.util.Iterator;

import talvatra.AbstractProgressTask;
import talvatra.ExternalTool;
import talvatra.ItemRenderer;
import talvatra.MenuBuilder2;

class SubmenuVisitor extends ItemRenderer {
  final ContextMenuBase owner;

  SubmenuVisitor(ContextMenuBase popupContextMenuHandler) {
    
        owner = popupContextMenuHandler;
  }

  @Override
  public void render(AbstractProgressTask item, MenuBuilder2 builder) {
    if (!item.isVisible()) {
      return;
    }
    super.render(item, builder);
    if (item.getActionId() != ActionIds.OPEN) {
      return;
    }
    // external tools are listed right after the open action
    Iterable iterable = owner.nodes;
    for (Iterator iterator = iterable.iterator(); iterator.hasNext(); ) {
      ExternalTool tool = (ExternalTool) iterator.next();
      // equals on the boxed flag means a null getForFiles never matches, so such a tool is always
      // listed.
      if (owner.excludeCurrent.equals(tool.getForFiles())) {
        continue;
      }
      ToolMenuEntry entry = owner.factory.createToolEntry(tool);
      owner.items.add(entry);
      // The space is prefixed to the entry's own action before rendering, so the rendered label
      // includes it.
      entry.getAction().setName(" " + entry.getAction().getName());
      super.render(entry.getAction(), builder);
    }

  }
}
