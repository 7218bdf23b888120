/*
 * Shows commit groups in a list beside a CommitMessagePanel that edits the selected group. Picking
 * a list entry calls setModel, which first writes the panel's state into the group being left
 * through refresh and applyTo, then shows the new group. setRoots replaces the list and always
 * opens its first group.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitPreviewSection implements CommitRootsView {
  private final CommitMessagePanel presenter;
  private ItemListControl listView;
  /**
   * The group currently shown in the panel, or null before any roots are set.
   */
  private CommitRootsModel selectedGroup;

  public CommitPreviewSection(CommitOperation operation, ResultSink resultSink, CommitEnvironment context, ChangeModel changeModel, CompareContext compareContext, RepositoryContext querySettings, FrameFactory frameFactory, Application application, ActionContext2 actionContext) {
    presenter = new CommitMessagePanel(operation, resultSink, context, changeModel, compareContext, querySettings, frameFactory, application, actionContext);
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);

    listView = new GroupListView(this, CommitMessages.pathLabel(), composite);
    // Each list selection change shows the newly selected group.
    listView.addListener(x -> setModel((CommitRootsModel) listView.getSelection()));

    final GridLayoutHelper layout = GridLayoutHelper.create(composite);
    layout.setMargins(true);
    layout.addFillColumn();
    layout.addFillRow();
    layout.addGap();
    layout.addFillRow();
    layout.addGap();
    layout.add(listView.getControl(), 0, 0);
    layout.add(presenter.createControl(composite), 2, 0, 1, 3);

    return composite;
  }

  @NotNull
  @Override
  public Control getControl() {
    return presenter.getFocusControl();
  }

  @Override
  public void refresh() {
    // Without a selected group there is nothing to write back.
    if (selectedGroup == null) {
      return;
    }

    presenter.applyTo(selectedGroup);
  }

  @Override
  public void setRoots(List roots) {
    listView.setItems(roots);
    // Clearing the current group first keeps setModel from writing the panel into a group of the
    // old list; an empty list makes get(0) throw.
    selectedGroup = null;
    setModel((CommitRootsModel) roots.get(0));
  }

  @Override
  public void setModel(CommitRootsModel model) {
    // Selecting the group already shown is a no-op, compared by identity.
    if (selectedGroup == model) {
      return;
    }
    if (selectedGroup != null) {
      // Saves the panel's edits into the group being left before the switch.
      refresh();
      selectedGroup = (CommitRootsModel) listView.getSelection();
    }

    listView.select(model);
    presenter.setModel(model);
    selectedGroup = model;
  }

  @Override
  public CommitMessagePanel getPanel() {
    return presenter;
  }

  @Override
  public void dispose() {
    presenter.clearMessage();
  }
}
