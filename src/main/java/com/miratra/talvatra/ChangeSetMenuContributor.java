/*
 * Fills the change set context menu from the owning controller's action map: inspection actions,
 * select all, then copy actions, with separators between the groups. Ids missing from the map add
 * nothing, and a CompositeJob is shown only when it reports that it belongs in this menu.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractProgressTask;
import talvatra.ActionId;
import talvatra.MenuContributor;
import talvatra.MenuSink;

class ChangeSetMenuContributor implements MenuContributor {
  final ActionMenuController owner;

  ChangeSetMenuContributor(ActionMenuController actionGroup) {
    
        owner = actionGroup;
  }


  @Override
  public void fillMenu(@NotNull MenuSink components) {
    if (components == null) {
      throwNotNull(0);
    }
    addItem(ActionIds.SHOW_CHANGES, components);
        addItem(ActionIds.LOG, components);
        addItem(ActionIds.COMPARE_WITH_REVISION, components);
    components.addSeparator();
    addItem(ActionIds.SELECT_ALL, components);
    components.addSeparator();
    addItem(ActionIds.COPY_PATH, components);
    addItem(ActionIds.COPY_RELATIVE_PATH, components);
    addItem(ActionIds.COPY_REVISION, components);
    addItem(ActionIds.COPY_MESSAGE, components);
    addItem(ActionIds.COPY_AUTHOR, components);
  }

  private void addItem(ActionId id, MenuSink output) {
    // A missing id adds no item, but the separators around it are still added.
    AbstractProgressTask itemModel = owner.actions.get(id);
    if (itemModel == null) {
      return;
    }
    // Actions that are not composite always pass this test; composite ones defer to
    // isShownInChangeSetMenu.
    if (!(itemModel instanceof CompositeJob) || ((CompositeJob) itemModel).isShownInChangeSetMenu()) {
      // the show-changes item becomes the menu's default item
      if (id == ActionIds.SHOW_CHANGES) {
        output.addDefaultItem(itemModel);
      }
      else {
        output.add(itemModel);
      }
    }
  }

  private static void throwNotNull(int i) {
    String error = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
      "0"
    });
    throw new IllegalArgumentException(error);
  }
}
