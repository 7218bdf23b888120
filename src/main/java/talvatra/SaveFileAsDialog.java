/*
 * Modal dialog that asks for a local target path and whether to expand keywords when saving a
 * repository file. checkEditor validates the path editor and accepts only an absolute path.
 * okPressed captures the path and checkbox, then closes only after DialogUtils.checkPathAsync
 * calls back, so getSelectedPath and isExpandKeywords are meaningful once the dialog has finished.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SaveFileAsDialog extends BaseDialog implements CheckingEditor {
  /**
   * Initial text for the path editor as passed in by the caller; may be null.
   */
  private final String title;
  private final ActionContext2 context;
  private FileChooserEditor pathEditor;
  private CheckBoxControl expandKeywordsCheckbox;
  private Path selectedPath;
  private boolean expandKeywords;

  public SaveFileAsDialog(@Nullable String title, @NotNull ActionContext2 context) {
    super(2160, "suRepositoryCheckoutFile",
          SaveAsMessages.getSaveFileAsTitle(), SaveAsMessages.getSaveLocationHint(), Icons.getCheckoutAsIcon(), context);
    this.title = title;
    this.context = context;
    setTitle(SaveAsMessages.getSaveAsTitle());
    getOkButton().setName(SaveAsMessages.getSaveAsButtonText());
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    // This checker is registered for the path editor alone and rejects any other editor argument.
    Preconditions.checkArgument(editor == pathEditor.getEditor());
    Path path = pathEditor.getPath();
    // A missing or relative path fails validation, with the save-location hint as its message.
    if (path == null || !path.isAbsolute()) {
      throw new ValidationException(SaveAsMessages.getSaveLocationHint());
    }
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite panel = CompositeUtils.createComposite(parent);

    FileFilter filter = FileFilter.forOutput(null, DialogUtils.toLabel(Strings.getFilterLabel()), null);

    pathEditor = FileChooserEditor.create(SaveAsMessages.getTargetPathLabel(), filter, context, panel);
    pathEditor.setPath(title);

    expandKeywordsCheckbox = new CheckBoxControl(SaveAsMessages.getExpandKeywordsLabel(), panel);

    getEditorRegistry().registerCheckingEditor(pathEditor.getEditor(), this);
    pathEditor.addListener(changeListener);

    expandKeywordsCheckbox.addListener(changeListener);

    GridLayoutHelper layout = GridLayoutHelper.create(panel);
    layout.setMargins(false);

    layout.add(pathEditor, layout.currentRow(), 0);
    layout.addGap();
    layout.add(expandKeywordsCheckbox, layout.currentRow(), 0, 1, 3);

    return panel;
  }

  @Override
  protected void okPressed() {
    // The choices are stored before the asynchronous path check; the base okPressed, which closes
    // the dialog, runs only from its callback.
    selectedPath = pathEditor.getPath();
    expandKeywords = expandKeywordsCheckbox.isChecked();

    DialogUtils.checkPathAsync(selectedPath, SaveAsMessages.getSaveAsTitle(), context, new UiCallback() {
      @Override
      public void run() {
        SaveFileAsDialog.super.okPressed();
      }
    });
  }

  @Nullable
  public Path getSelectedPath() {
    return selectedPath;
  }

  public boolean isExpandKeywords() {
    return expandKeywords;
  }
}
