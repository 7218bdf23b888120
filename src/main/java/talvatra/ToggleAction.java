package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable action that flips the dialog's directories state.
 */
public final class ToggleAction extends BaseTask {
  private final LogDialog model;

  public ToggleAction(LogDialog model, RevisionSelection context) {
    super(context);
    this.model = model;
    setCheckable(true);
    // The label is built from the dialog's current directories state.
    setLabel(model.createDirectoriesPanel());
    init();
  }

  protected boolean isEnabledFor(@NotNull final RevisionSelection sel) {
    // Disabled while the selection is busy.
    return !sel.isBusy();
  }

  protected void toggle(@NotNull final RevisionSelection sel) {
    model.setDirty(!model.createDirectoriesPanel());
  }

  @Override
  protected void runFor(@NotNull final Object entity) {
    toggle((RevisionSelection) entity);
  }

  @Override
  protected boolean isEnabledFor(@NotNull final Object entity) {
    return isEnabledFor((RevisionSelection) entity);
  }
}
