/*
 * Dialog for editing a change set's default commit message and two keep flags. The constructor
 * only stores its inputs. createDialogArea builds a message history panel and two check boxes
 * seeded from those inputs, and wires the panel so OK stays enabled only while it yields a
 * message. okPressed copies the widget state back into the same fields before the base close. The
 * getters therefore return the edited values after OK, and the constructor values otherwise.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ChangeSetPropertiesDialog extends BaseDialog
{

  public ChangeSetPropertiesDialog(Set files, String message, boolean keepOtherFiles, boolean keepUnversionedFiles, SvnUrl changeSet, CommitContextProvider listener, RepositoryContext options, Project commitOptions, @NotNull ActionContext2 context)
  {
    super(268437616, "suChangeSetProperties", "Edit change set properties", "The message will be used as default when eventually committing the change set. Other options define which files should be kept in the change set.", context);

    if (context == null) {
      throwNullArgument(0);
    }
    this.files = files;
    this.message = message;
    this.keepOtherFiles = keepOtherFiles;
    this.keepUnversionedFiles = keepUnversionedFiles;
    this.changeSet = changeSet;
    this.listener = listener;
    this.options = options;
    this.commitOptions = commitOptions;

    setTitle("Change Set Properties");
  }

  @Override
  protected @NotNull Control createDialogArea(@NotNull Composite parent) {
    if (parent == null) {
      throwNullArgument(1);
    }
    Composite composite = CompositeUtils.createComposite(parent);

    Composite commitPanel = CompositeUtils.createComposite(composite);
    this.messagePanel = CommitMessageHistoryPanel.create(this.files, this.changeSet, this.listener, this.options, this.commitOptions, getContext(), commitPanel);
    // The stored message is inserted before layoutPanel, so the panel is measured with its
    // starting text.
    this.messagePanel.insertText(this.message, null);
    this.messagePanel.layoutPanel();

    this.keepOtherFilesCheck = new CheckBoxControl(ChangeSetStrings.deleteWhenEmptyHint(), composite);
    this.keepOtherFilesCheck.setChecked(this.keepOtherFiles);

    this.keepUnversionedFilesCheck = new CheckBoxControl(ChangeSetStrings.dropUncommittableHint(), composite);
    this.keepUnversionedFilesCheck.setChecked(this.keepUnversionedFiles);

    // Every edit in the message panel re-evaluates the OK button.
    this.messagePanel.setSource((EditorChangeListener) x -> updateOkButton());

    // Initial call so the button already matches the seeded message before the user types.
    updateOkButton();

    // One Settings2 collects the style of the panel and the bindings of both check boxes, then
    // applies them together in a single apply call.
    Settings2 settings = Settings2.create();
    this.messagePanel.applyStyle(settings);
    this.keepOtherFilesCheck.bind(settings);
    this.keepUnversionedFilesCheck.bind(settings);
    settings.apply();

    // Single-column layout: the message panel first, then each check box on its own row.
    ColumnLayoutHelper layout = ColumnLayoutHelper.create(composite);
    layout.add(commitPanel);
    layout.nextRow();
    layout.add(this.keepOtherFilesCheck);
    layout.nextRow();
    layout.add(this.keepUnversionedFilesCheck);

    if (composite == null) {
      throwNullArgument(2);
    }
    return composite;
  }

  @Override
  protected void onShow()
  {
    this.messagePanel.getControl().setFocus();
  }

  @Override
  protected void okPressed()
  {
    // Widget values are read only here, so cancelling leaves the fields as the constructor set
    // them.
    this.message = this.messagePanel.getMessage();
    this.keepOtherFiles = this.keepOtherFilesCheck.isChecked();
    this.keepUnversionedFiles = this.keepUnversionedFilesCheck.isChecked();

    super.okPressed();
  }

  public @Nullable String getMessage() {
    return this.message;
  }

  public boolean getKeepOtherFiles() {
    return this.keepOtherFiles;
  }

  public boolean getKeepUnversionedFiles() {
    return this.keepUnversionedFiles;
  }

  private void updateOkButton() {
    // Depends on messagePanel, so it can only run after createDialogArea has created the panel.
    getOkButton().setEnabled(this.messagePanel.getMessage() != null);
  }

  private static void throwNullArgument(int i) {
    String format;
    switch (i) {
      case 2:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
        break;
    }
    int count;
    switch (i) {
      case 2:
        count = 0;
        break;
      default:
        count = 1;
        break;
    }
    // Length 0 for index 2, because that format string has no placeholder to fill.
    Object[] args = new Object[count];
    switch (i) {
      case 1:
        args[0] = "0";
        break;
      case 2:
        break;
      default:
        args[0] = "8";
        break;
    }
    String text = String.format(format, args);
    RuntimeException exception;
    switch (i) {
      case 2:
        exception = new IllegalStateException(text);
        break;
      default:
        exception = new IllegalArgumentException(text);
        break;
    }
    throw exception;
  }

  private final SvnUrl changeSet;
  private final CommitContextProvider listener;
  private final RepositoryContext options;

  private final Project commitOptions;

  private final Set files;
  /**
   * These three hold the constructor values until okPressed overwrites them with the widget state.
   */
  private boolean keepOtherFiles;
  private boolean keepUnversionedFiles;
  private String message;
  /**
   * Created in createDialogArea; onShow, okPressed and updateOkButton all assume it already
   * exists.
   */
  private CommitMessageHistoryPanel messagePanel;
  private CheckBoxControl keepOtherFilesCheck;
  private CheckBoxControl keepUnversionedFilesCheck;
}
