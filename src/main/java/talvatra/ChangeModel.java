/*
 * Abstracts a list of changes, its selection, and the two file sides that a change view compares
 * for a selected change.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangeModel {
  List getChanges();

  @Nullable Change getSelected();

  boolean isSelectable(Change change);

  @Nullable Delegate getLocalStatus(Change change, SvnContext context);
  @Nullable Delegate getRemoteStatus(Change change, SvnContext context);

  void select(Change change);

  @NotNull Runnable getRefreshTask();
}
