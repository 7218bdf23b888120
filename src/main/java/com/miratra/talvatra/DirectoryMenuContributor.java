/*
 * Fills the directory context menu from the owning controller's action map in five separated
 * groups: open and inspect, find, visibility toggles, select all, and copy actions. Ids missing
 * from the map add nothing, and a CompositeJob is left out when it reports that it does not belong
 * in the directory menu. Unlike the change set contributor, no item here is made the default item.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractProgressTask;
import talvatra.ActionId;
import talvatra.MenuContributor;
import talvatra.MenuSink;

class DirectoryMenuContributor implements MenuContributor {
  final ActionMenuController owner;

  DirectoryMenuContributor(ActionMenuController actionGroup) {
    
        owner = actionGroup;
  }


  @Override
  public void fillMenu(@NotNull MenuSink components) {
    if (components == null) {
      throwNotNull(0);
    }
    addItem(ActionIds.SHOW_CHANGES, components);
    addItem(ActionIds.OPEN, components);
        addItem(ActionIds.LOG, components);
        addItem(ActionIds.REVISION_GRAPH, components);
        addItem(ActionIds.COMPARE, components);
    components.addSeparator();
    addItem(ActionIds.FIND, components);
    components.addSeparator();
    addItem(ActionIds.SHOW_UNCHANGED_FILES, components);
    addItem(ActionIds.SHOW_IGNORED_FILES, components);
    addItem(ActionIds.SHOW_UNVERSIONED_FILES, components);
    addItem(ActionIds.SHOW_REMOVED, components);
    components.addSeparator();
    addItem(ActionIds.SELECT_ALL, components);
    components.addSeparator();
    addItem(ActionIds.COPY_NAME, components);
    addItem(ActionIds.COPY_PATH, components);
    addItem(ActionIds.COPY_RELATIVE_PATH, components);
    addItem(ActionIds.COPY_URL, components);
    addItem(ActionIds.COPY_REVISION, components);
    addItem(ActionIds.COPY_MESSAGE, components);
    addItem(ActionIds.COPY_AUTHOR, components);
  }

  private void addItem(ActionId id, MenuSink output) {
    // A null lookup means the controller has no action for this id, so nothing is added, though
    // the separators around it still are.
    AbstractProgressTask itemModel = owner.actions.get(id);
    if (itemModel == null) {
      return;
    }
    // Only composite actions are filtered; every other action found in the map is added.
    if (itemModel instanceof CompositeJob && !((CompositeJob) itemModel).isShownInDirectoryMenu()) {
      return;
    }
    output.add(itemModel);
  }

  private static void throwNotNull(int i) {
    String error = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
      "0"
    });
    throw new IllegalArgumentException(error);
  }
}
