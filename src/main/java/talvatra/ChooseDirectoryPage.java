/*
 * Wizard page where the user picks the root directory of an existing working copy for the
 * open-working-copy dialog. createControl builds the directory chooser and registers the page as
 * the checker of its editor, so checkEditor rejects an empty, missing or non-directory path.
 * finish then sorts a valid path three ways. A working-copy root is recorded on the host dialog
 * and the wizard advances, a versioned subdirectory is refused with an error, and an unversioned
 * directory is recorded only after the user confirms. createControl must run before the other
 * methods, since they all use the chooser it creates.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChooseDirectoryPage extends WizardPage implements CheckingEditor {
    private final ActionContext2 parentShell;
    /**
     * Null until createControl runs; checkEditor, finish and onNext dereference it.
     */
    private DirectoryChooserEditor directoryPage;

    public ChooseDirectoryPage(@NotNull ActionContext2 parentShell, OpenWorkingCopyDialog dialog) {
        super("Choose Directory", dialog);
        this.parentShell = parentShell;
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        if (editor == directoryPage.getEditor()) {
            final Path path = directoryPage.getPath();
            // Checks run from null to existence to type: Files.isDirectory is also false for a
            // missing path, so without the existence check a missing path would get the "no
            // directory" message.
            if (path == null) {
                throw new ValidationException("Please choose a versioned directory.");
            }
            if (!Files.exists(path)) {
                throw new ValidationException("The specified directory does not exist.");
            }
            if (!Files.isDirectory(path)) {
                throw new ValidationException("The specified path is no directory.");
            }
        }
    }

    @Override
    public String getDescription() {
        return "Choose the root directory of the existing working copy.";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite root = CompositeUtils.createComposite(parent);

        // Root selection.
        directoryPage = DirectoryChooserEditor.create(
            "Versioned Directory",
            true,
            "Select the root directory of the SVN working copy to open.",
            parentShell,
            root);

        final ColumnLayoutHelper panel = ColumnLayoutHelper.create(root);
        panel.add(RowBuilder.row(root).add(directoryPage).getControl());

        getEditorRegistry().registerCheckingEditor(directoryPage.getEditor(), this);
        directoryPage.bindTo(Settings2.create());

        return root;
    }

    @Override
    protected void finish(@NotNull Runnable onSuccess) {
        // On an invalid page finish returns without running onSuccess, so the wizard stays on this
        // page.
        if (!isValid()) {
            return;
        }

        final Path path = (Path) Preconditions.checkNotNull(directoryPage.getPath());
        final ClientFactory clients = new DefaultClientFactory();
        // A working copy's root is told by the admin directory under the chosen path, which
        // Subversion keeps only there.
        if (FileSystemUtils.isDirectory(path.resolve(SvnAdminDirectory.ADMIN_DIRECTORY_NAME), false)) {
            // A working copy was selected.
            ((OpenWorkingCopyDialog) getHost()).setSelectedPath(path);
            onSuccess.run();
        }
        else if (WorkingCopy.isManaged(path, clients)) {
            // A versioned directory below its working copy's root would be scanned from no root:
            // it is refused, naming the root, and the wizard stays on this page.
            Dialogs.showError(null, getDialogTitle(), LocalScanner.describeNoRoot(path, clients), null, false, parentShell);
        }
        else {
            // Recording the path and running onSuccess are left to UseUnversionedAction, which the
            // dialog is given to run.
            final CheckboxDialog accepted = new CheckboxDialog(
                null,
                getDialogTitle(),
                "Do you want to use this unversioned directory?",
                "The directory seems not to be under Subversion control.",
                "Continue",
                false,
                parentShell
            );
            final AbstractTask continueAction = new UseUnversionedAction(this, path, onSuccess);
            accepted.open(continueAction);
        }
    }

    @Override
    public void onNext() {
        super.onNext();

        if (Platform.isMacOs()) {
            // On macOS only, an empty chooser is filled with the user's home directory after the
            // base step; a value already entered is kept.
            if (directoryPage.isEmpty()) {
                directoryPage.setValue(Preferences.USER_HOME);
            }
        }
    }
}
