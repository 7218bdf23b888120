/*
 * Add and edit dialog for one spell-check dictionary, with a file chooser and a name field.
 * createDialogArea builds both fields, attaches a DictionaryNameUpdater so choosing a file can
 * fill in the name, and registers both editors so checkEditor validates them. fillFields loads an
 * entry into the fields and collectEntry writes them back. The fields are package-visible because
 * the name updater reads them directly.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class DictionaryDialog extends EntryDialog<SpellDictionary> implements CheckingEditor {

  RevisionTextModel nameField;
  FileChooserEditor fileField;

  private static FileFilter createFileFilters() {
    return FileFilter.create(
        new ExtensionFilter("Dictionary Files", "*.dic"),
        new DialogTitle("Select Dictionary File"),
        Strings.allFiles());
  }

  public DictionaryDialog(@NotNull String scSpellCheckDictionaryAdd, String title, String addHelpId, @NotNull ActionContext2 settings) {
    super(scSpellCheckDictionaryAdd, title, ActionContext.getDialogContext(), addHelpId, settings);
  }

  @Override
  public void checkEditor(@NotNull Editor editor) throws ValidationException {
    // The file editor passes only when the chosen path is an existing regular file, and a null
    // path fails too.
    if (editor == fileField.getEditor()) {
      Path file = fileField.getPath();
      if (file == null || !Files.isRegularFile(file)) {
        throw new ValidationException("Please select a dictionary file.");
      }
    }
    else if (editor == nameField) {
      if (nameField.getText() == null) {
        throw new ValidationException("Please enter a name.");
      }

      // A non-null name then runs the dialog-wide validation as well.
      validateFields();
    }
  }

  @Override
  protected void validateEntry(@NotNull SpellDictionary entry) throws ValidationException {
    String name = nameField.getText();
    if (name == null) {
      return;
    }

    if (entry.getName().equals(name)) {
      throw new ValidationException("There already exists a dictionary with name " + name + ".");
    }
  }

  @Override
  protected void applyChanges() {
    fileField.commitHistory();
  }

  @Override
  protected void fillFields(@NotNull SpellDictionary entry) {
    nameField.setText(entry.getName());
    fileField.setPath(entry.getFile());
  }

  @Override
  protected void collectEntry(SpellDictionary entry, Consumer consumer) {
    // With no entry to edit, a new SpellDictionary is filled and handed to the consumer.
    if (entry == null) {
      entry = new SpellDictionary();
    }
    entry.setName(nameField.getText());
    entry.setFile(fileField.getPath());
    consumer.accept(entry);
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);

    // Both fields have to exist before the name updater, the editor registration and the listeners
    // below refer to them.
    fileField = FileChooserEditor.create(ActionContext.getChooserContext(), createFileFilters(), getInitialPath(), composite);
    nameField = RevisionTextModel.create("Name", composite);

    RepoUrlField fileEditor = fileField.getEditor();
    fileEditor.createControls();
    fileEditor.addChangeListener(new DictionaryNameUpdater(this));

    registerEditors(getEditorRegistry());

    nameField.addListener(owner);
    fileField.addListener(owner);

    ColumnLayoutHelper panelRegistry = ColumnLayoutHelper.create(composite);
    panelRegistry.add(fileField);
    panelRegistry.finish();
    panelRegistry.add((GridLayoutHelper.Cells) nameField);

    return composite;
  }

  private void registerEditors(EditorRegistry registry) {
    registry.registerCheckingEditor(fileField.getEditor(), this);
    registry.registerCheckingEditor(nameField, this);
  }
}
