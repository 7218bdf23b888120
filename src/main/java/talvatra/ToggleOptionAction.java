/*
 * Provides a checkable action that flips the list model's show-merged-only mode and persists the
 * choice in the export settings. The factory returns null while the session's revision provider is
 * unavailable. The constructor pushes the stored setting into the model before registering as a
 * listener. Afterwards, every model change notification refreshes the checked state, so the check
 * mark follows the model.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToggleOptionAction extends BaseTask implements OfflineListener {

  private final LogListModel model;
  private final ExportSettings stateHolder;

  @Nullable
  public static ToggleOptionAction create(@NotNull LogSelection selection, @NotNull LogListModel model, @NotNull ExportSettings stateHolder) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    }

    return new ToggleOptionAction(model, stateHolder, selection);
  }

  private ToggleOptionAction(@NotNull LogListModel model, @NotNull ExportSettings stateHolder, @NotNull LogSelection selection) {
    super(selection);
    this.model = model;
    this.stateHolder = stateHolder;

    setSelectable(true);
    // The stored setting is applied before the listener is added, so this initial change does not
    // trigger onModelChanged, and refreshChecked must be called explicitly below.
    model.setShowMergedOnly(stateHolder.getReportOnlyActuallyChangedRevisions());

    model.addListener(this);

    updateState();
    refreshChecked();
  }

  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    // Always enabled regardless of the selection.
    return true;
  }

  protected void performToggle(@NotNull RevisionSelection selection) {
    // The new state is derived from the model rather than from the settings. It is written to the
    // settings first and then to the model.
    boolean state = !this.model.isShowMergedOnly();
    this.stateHolder.setReportOnlyActuallyChangedRevisions(state);
    this.model.setShowMergedOnly(state);
  }

  public void onModelChanged(LogListModel changedModel) {
    this.refreshChecked();
  }

  private void refreshChecked() {
    setSelected(this.model.isShowMergedOnly());
  }

  @Override
  protected void execute(@NotNull Object param) {
    performToggle((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return isEnabled((RevisionSelection) param);
  }

  @Override
  public void notifyChanged(Object some) {
    // The notification argument is cast to LogListModel, so it must be a list model.
    onModelChanged((LogListModel) some);
  }
}
