/*
 * Collects the path of the new directory and the schedule-for-addition choice for
 * CreateDirectoryAction3. createDialogArea registers the path field with this dialog as its
 * checking editor, so checkEditor validates it. onOk then parses the text once more and stores the
 * result and the checkbox state. CreateDirectoryTask reads them through getDirectory and
 * shouldAddToWorkingCopy. createDialogArea must run before checkEditor, onOk or getPathText,
 * because it creates the field and checkbox they read.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CreateDirectoryDialog2 extends BaseDialog implements CheckingEditor {

  private RevisionTextModel directoryField;
  private CheckBoxControl addCheckbox;
  /**
   * Stays null until onOk runs, and stays null after that when the text does not parse.
   */
  private FileKey selectedDirectory;
  private boolean addToWorkingCopy;


  public CreateDirectoryDialog2(@NotNull ActionContext2 actionContext) {
    super(268437616, "suCreateDirectory", CreateDirectoryStrings.description(),
        CreateDirectoryStrings.hint(), Icons.getCreateDirectoryIcon(), actionContext);
    if (actionContext == null) {
      throwNullArgument(0);
    }
    setTitle(CreateDirectoryStrings.title());
    getOkButton().setName(CreateDirectoryStrings.actionName());
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    if (editor == null) {
      throwNullArgument(1);
    }
    // Editors other than the path field pass without checks. The path field uses the same parse as
    // onOk, so text that passes here gives the value the task receives.
    if (editor == directoryField) {
      String pathText = getPathText();
      if (pathText != null) {
        if (CreateDirectoryAction3.parseValidDirectory(pathText) == null) {
          throw new ValidationException("Please enter a valid directory path.");
        }
      }
      else {
        throw new ValidationException();
      }
    }
  }

  @Override
  protected @NotNull Control createDialogArea(@NotNull Composite parent) {
    if (parent == null) {
      throwNullArgument(2);
    }
    Composite composite = CompositeUtils.createComposite(parent);
    directoryField = RevisionTextModel.create(CreateDirectoryStrings.nameLabel(), composite);
    addCheckbox = new CheckBoxControl(CreateDirectoryStrings.scheduleLabel(), composite);
    // Checked by default, so a new directory is scheduled for addition unless the user clears the
    // box.
    addCheckbox.setChecked(true);
    getEditorRegistry().registerCheckingEditor(directoryField, this);
    directoryField.addListener(changeListener);
    addCheckbox.addListener(changeListener);
    GridLayoutHelper h = GridLayoutHelper.create(composite);
    h.setMargins(true);
    h.setSpacing(true);
    h.addGap();
    h.currentRow();
    h.addGap();
    h.currentRow();
    h.addGap();
    h.add(directoryField, 0, 0);
    h.add(LabelFactory.create(CreateDirectoryStrings.pathExample(), ApplicationContext.getInstance().getHintColor(), composite), 2, 2);
    h.add(addCheckbox, 4, 0, 1, 3);
    if (composite == null) {
      throwNullArgument(3);
    }
    return composite;
  }

  @Override
  protected void onOk() {
    // Parsed again from the current text instead of reusing the check result, so the stored key
    // always matches what the field holds at confirmation.
    selectedDirectory = CreateDirectoryAction3.parseValidDirectory(getPathText());
    addToWorkingCopy = addCheckbox.isChecked();
    super.onOk();
  }

  public @Nullable FileKey getDirectory() {
    return selectedDirectory;
  }

  public boolean shouldAddToWorkingCopy() {
    return addToWorkingCopy;
  }

  private String getPathText() {
    // Backslashes become forward slashes, so a path typed as dir\sub is checked and parsed as
    // dir/sub.
    return directoryField.getText().replace('\\', '/');
  }

  private static void throwNullArgument(int argumentIndex) {
    switch (argumentIndex) {
      default: {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      case 3: {
        throw new IllegalStateException("@NotNull method must not return null");
      }
    }
  }
}
