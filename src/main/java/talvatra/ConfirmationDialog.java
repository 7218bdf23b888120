package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog with two affirming buttons (merge and preview) plus cancel; the first is the default.
 */
public abstract class ConfirmationDialog extends BaseDialog {
  private final AbstractProgressTask primaryButtonState = createButtonState(MergeStrings.getMergeCaption(), false);
  private final AbstractProgressTask secondaryButtonState;
  boolean confirmed;

  protected ConfirmationDialog(
    @NotNull final String stateId,
    final String title,
    final String description,
    @NotNull final Host host,
    @Nullable final Image image,
    @NotNull final ActionContext2 errorHandler
  ) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, stateId, title, description, image, errorHandler);

    // The preview button state is additionally tied to the host repository's settings.
    secondaryButtonState = ButtonStates.withProSettings(createButtonState(MergeStrings.getPreviewLabel(), true), host.getRepository());
  }

  @Override
  protected void createButtons(@NotNull final DialogButtonBar bar) {
    final Button one  = bar.createButton(primaryButtonState, ButtonRole.AFFIRMATION);
    bar.createButton(secondaryButtonState, ButtonRole.AFFIRMATION);

    bar.createButton(new Button2(this, Strings.cancelLabel(), -1), ButtonRole.CANCEL);

    setDefaultButton(one);
  }

  @Override
  protected void setButtonsEnabled(final boolean enabled) {
    primaryButtonState.setEnabled(enabled);
    secondaryButtonState.setEnabled(enabled);
  }

  public final boolean isConfirmed() {
    return confirmed;
  }

  /**
   * Closes the dialog with the pressed button if the input is valid: the input is taken over
   * (readFields) first.
   */
  final void closeDialog() {
    okPressed();
  }

  @Override
  protected void onOk() {
    readFields();
    super.onOk();
  }

  /**
   * Takes the dialog's input over before it closes; subclasses read their fields here.
   */
  protected void readFields() {
  }

  /**
   * Every way of closing the dialog ends here, with the id of the button that closed it.
   */
  @Override
  protected void close(final int returnCode) {
    onButtonPressed(returnCode);
  }

  /**
   * Closes the dialog; subclasses that override this must call it.
   */
  protected void onButtonPressed(final int buttonId) {
    super.close(buttonId);
  }

  private AbstractProgressTask createButtonState(final String label, final boolean preview) {
    return new ToggleFlagTask(this, label, preview);
  }
}
