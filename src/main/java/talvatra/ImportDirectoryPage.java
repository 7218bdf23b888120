/*
 * Wizard page for choosing the local directory to import. The chooser's editor is registered with
 * this page as a checking editor, and checkEditor rejects any path that isn't an existing
 * directory. finish validates again, hands the path to the DeleteModule host through
 * setTargetPath, and only then advances. createControl must run before checkEditor, onActivate or
 * finish, because they all read the chooser it creates.
 */
package talvatra;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ImportDirectoryPage extends WizardPage implements CheckingEditor {

  private DirectoryChooserEditor directoryPanel;
  private final ActionContext2 context;

  public ImportDirectoryPage(@NotNull ActionContext2 context, @NotNull DeleteModule controller) {
    super(ImportStrings.localDirectoryLabel(), controller);
    if (context == null) {
      throwNullArgument(0);
    }
    if (controller == null) {
      throwNullArgument(1);
    }
    this.context = context;
  }  

  @Override
  public void checkEditor(@NotNull Editor e) throws ValidationException {
    if (e == null) {
      throwNullArgument(2);
    }
    // Editors other than the chooser's pass; the chooser fails when FileSystemUtils.isDirectory
    // returns false for its path.
    if (e == directoryPanel.getEditor() && !FileSystemUtils.isDirectory(directoryPanel.getPath(), true)) {
      throw new ValidationException();
    }
  }

  @Override
  public String getDescription() {
    return ImportStrings.selectDirectoryHint();
  }

  @Override
  protected void finish(@NotNull Runnable advance) {
    if (advance == null) {
      throwNullArgument(3);
    }
    // A failed validation shows the invalid-directory message and returns without calling advance,
    // so the wizard stays on this page.
    if (!validate(ImportStrings.invalidDirectoryMessage())) {
      return;
    }
    ((DeleteModule)getHost()).setTargetPath(getSelectedDirectory());
    advance.run();
  }

  @Override
  public void onActivate() {
    super.onActivate();
    // On macOS an empty chooser starts at the user's home directory; on other platforms, or when a
    // path is already set, the field is left alone.
    if (Platform.isMacOs() && directoryPanel.isEmpty()) {
      directoryPanel.setValue(Preferences.USER_HOME);
    }
  }

  @Override
  public @NotNull Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throwNullArgument(4);
    }
    Composite composite = CompositeUtils.createComposite(parent);
    directoryPanel = DirectoryChooserEditor.create(ImportStrings.directoryLabel(), true, ImportStrings.selectDirectoryHint(), context, composite);
    ColumnLayoutHelper layout = ColumnLayoutHelper.create(composite);
    RowBuilder row = RowBuilder.row(composite);
    layout.add(row.add(directoryPanel).getControl());
    getEditorRegistry().registerCheckingEditor(directoryPanel.getEditor(), this);
    Settings2 settings = Settings2.create();
    directoryPanel.bindTo(settings);
    if (composite == null) {
      throwNullArgument(5);
    }
    return composite;
  }

  private @Nullable Path getSelectedDirectory() {
    return directoryPanel.getPath();
  }

  private static void throwNullArgument(int argumentIndex) {
    switch (argumentIndex) {
      default: {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 1 ? "1" : "0"));
      }        
      case 5: {
        throw new IllegalStateException("@NotNull method must not return null");
      }
    }
  }
}
