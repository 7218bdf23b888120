/*
 * Selectable action whose checked state starts from the dialog's createDirectoriesPanel result;
 * running it sets the dialog's dirty flag to the negation of that result.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ToggleAction extends BaseTask {
  private final LogDialog model;

  public ToggleAction(LogDialog model, RevisionSelection context) {
    super(context);
    this.model = model;
    setSelectable(true);
    setSelected(model.createDirectoriesPanel());
    updateState();
  }

  /**
   * The action is disabled while the selection reports busy.
   */
  protected boolean isEnabledFor(@NotNull final RevisionSelection sel) {
    return !sel.isBusy();
  }

  protected void toggle(@NotNull final RevisionSelection sel) {
    model.setDirty(!model.createDirectoriesPanel());
  }

  @Override
  protected void execute(@NotNull final Object entity) {
    toggle((RevisionSelection) entity);
  }

  @Override
  protected boolean isEnabled(@NotNull final Object entity) {
    return isEnabledFor((RevisionSelection) entity);
  }
}
