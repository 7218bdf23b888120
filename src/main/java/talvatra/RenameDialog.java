package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Name input dialog; OK stays disabled until the text field reports valid text.
 */
final class RenameDialog extends BaseDialog implements EditorChangeListener {
  private final String initialText;
  private final String label;
  private RevisionTextModel textField;
  private String value;

  public RenameDialog(@Nullable String initialText, String title, String heading, String description, String label, String button, @NotNull ActionContext2 context) {
    super(268437616, "suProjectManagerName", heading, description, context);
    setTitle(title);

    this.initialText = initialText;
    this.label = label;

    getOkButton().setName(button);
    // OK starts disabled; it waits for a name in the text field.
    getOkButton().setEnabled(false);
  }

  /**
   * The dialog's check enables OK only while the text field holds a name.
   */
  @Override
  protected void setButtonsEnabled(boolean enabled) {
    super.setButtonsEnabled(enabled && textField != null && textField.getText() != null);
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    final Composite composite = CompositeUtils.createComposite(parent);

    this.textField = RevisionTextModel.create(label, composite);
    textField.setColumns(20);
    textField.setText(initialText);
    // All text is selected so typing replaces the old name.
    textField.selectAll();
    textField.addListener(this);
    Settings2Builder.create(composite).addField(textField);

    return composite;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    updateOkEnabled();
  }

  @Override
  protected void onOk() {
    // The text is copied before the base OK handling, which may dispose the field; getValue stays
    // null until OK is pressed.
    this.value = textField.getText();
    super.onOk();
  }

  /**
   * Enables the confirm button depending on the state of the text field.
   */
  private void updateOkEnabled() {
    getOkButton().setEnabled(textField.getText() != null);
  }

  /**
   * Value of the new name.
   *
   * @return the value entered
   */
  public String getValue() {
    return value;
  }
}
