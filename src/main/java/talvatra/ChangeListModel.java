/*
 * Adapts a SmartMovePanel to the ChangeModel interface: the panel supplies the list and the
 * selection, and move candidates supply both sides of a comparison. Only MoveCandidate entries get
 * a local side, a remote side or a selection; every other change gets null or is ignored.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeListModel implements ChangeModel {
  private final SmartMovePanel changeList;

  public ChangeListModel(SmartMovePanel changeList) {
    this.changeList = changeList;
  }

  @Override
  public List getChanges() {
    return changeList.getTargets();
  }

  @Override
  @Nullable
  public Change getSelected() {
    return changeList.getSelectedTarget();
  }

  @Override
  public boolean isSelectable(final Change change) {
    // Only MoveCandidate entries are selectable, so findChange skips the others.
    return change instanceof MoveCandidate;
  }

  @Override
  public Delegate getLocalStatus(final Change change, final SvnContext context) {
    // Non-candidates have no contents to compare, so the loader gets null for both sides.
    if (!(change instanceof MoveCandidate)) return null;

    // The local side is the pristine copy of the source path, and the remote side below is the
    // target opened with its properties, both read through the same SvnContext.
    return PristineFile.openPristine(((MoveCandidate) change).getSource(), context);
  }

  @Override
  public Delegate getRemoteStatus(final Change change, final SvnContext context) {
    if (!(change instanceof MoveCandidate)) return null;
    return PropertyAwareFile.open(((MoveCandidate) change).getTarget(), context);
  }

  @Override
  public void select(final Change change) {
    if (!(change instanceof MoveCandidate)) return;
    changeList.select((MoveCandidate) change);
  }

  @Override
  @NotNull public Runnable getRefreshTask() {
    return RunnableConstants.DEFAULT;
  }
}
