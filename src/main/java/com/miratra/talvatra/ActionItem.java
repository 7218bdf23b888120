/*
 * Progress task whose only effect, when executed, is to report a null root path to its listener.
 * It takes its name and description from MenuNames.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractProgressTask;
import talvatra.RootPathListener;

final class ActionItem extends AbstractProgressTask
{
  private final RootPathListener model;

  public static AbstractProgressTask create(@NotNull RootPathListener model)
  {
    if(model == null) {
      throwNotNull(0);
    }

    AbstractProgressTask item = new ActionItem(model);
    item.setName(MenuNames.getNewProjectWindow());
    item.setDescription(MenuNames.getNewProjectWindowDescription());
    return item;
  }

  public ActionItem(@NotNull RootPathListener model) {
    if(model == null) {
      throwNotNull(1);
    }
    // The null check runs before super() and the field assignment, so a null model throws
    // IllegalArgumentException before any task state exists.
    super();

        this.model = model;
  }

  @Override
  protected void execute()
  {
    // The task keeps no other state, so each run reports the same null path again.
    this.model.onRootPathChanged(null);
  }

  private static void throwNotNull(int source)
  {
    String error = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
    throw new IllegalArgumentException(error);
  }
}
