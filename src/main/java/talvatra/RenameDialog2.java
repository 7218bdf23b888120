/*
 * Dialog asking for a new name for a file or directory, prefilled with the original name, which is
 * selected when the dialog is shown. The name field is registered as a checking editor with the
 * dialog itself as checker. checkEditor rejects empty names, unchanged names and names that
 * FileKey.isValidName refuses. getNewName returns the text captured on OK and is null until then.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RenameDialog2 extends BaseDialog implements CheckingEditor {
    private final String kind;
    private final String originalName;

    private String newName;
    private RevisionTextModel nameField;

    /**
     * isDirectory picks both the window title and the kind word, "directory" or "file", used in
     * every message.
     */
    public static RenameDialog2 create(String originalName, boolean isDirectory, Selection3 selection, ActionContext2 actionContext) {
        return new RenameDialog2(
                isDirectory ? CopyMoveMessages.getRenameDirectoryTitle() : CopyMoveMessages.getRenameFileTitle(),
                originalName,
                isDirectory ? "directory" : "file",
                selection,
                actionContext);
    }

    private RenameDialog2(String title, @NotNull String originalName, @NotNull String kind,
                          @NotNull Selection3 selection, @NotNull ActionContext2 actionContext) {
        // The heading and prompt are built from kind, e.g. "file" gives "Rename file" and "Please
        // enter the new file name."; the window title is set separately by setTitle.
        super(2160, "suRepositoryBrowserRename",
                renameTitle(kind), renamePrompt(kind),
                actionContext);

        this.originalName = originalName;
        this.kind = kind;

        getDescriptionLabel().setText(CopyMoveMessages.getRenameLabel());
        initialize();
        setTitle(title);
        restoreBounds("rename", 400, 10, selection);
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);

        this.nameField = RevisionTextModel.create("New name", composite);
        this.nameField.setColumns(20);
        this.nameField.setText(this.originalName);
        // Registers this dialog as the checker for the name field, which is what routes the field
        // to checkEditor.
        this.getEditorRegistry().registerCheckingEditor(this.nameField, this);

        PanelLayout panelLayout = PanelLayout.create(composite);
        panelLayout.add(this.nameField);

        return composite;
    }

    @Override
    protected void okPressed() {
        // Captured before super.okPressed so getNewName still works after the dialog closes.
        this.newName = this.nameField.getText();
        super.okPressed();
    }

    @Override
    protected void onShow() {
        // Selecting all text lets typing replace the original name at once.
        this.nameField.selectAll();
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        // Other editors are accepted without checks.
        if (editor != this.nameField) {
            return;
        }

        String name = this.nameField.getText();
        // The checks run in order: empty, unchanged, then invalid characters; the first failure's
        // message is thrown.
        if (name.isEmpty()) {
            throw new ValidationException("Please enter a valid " + this.kind + " name.");
        }

        // Objects.equals compares exactly, so "A.txt" against an original "a.txt" passes this
        // check, while "a.txt" fails with "Please enter a different file name."
        if (Objects.equals(this.originalName, name)) {
            throw new ValidationException("Please enter a different " + this.kind + " name.");
        }

        validateName(name);
    }

    @NotNull
    public String getNewName() {
        return this.newName;
    }

    private void validateName(@Nullable String name) throws ValidationException {
        if (!FileKey.isValidName(name)) {
            throw new ValidationException("The " + this.kind + " name contains invalid characters.");
        }
    }

    @NotNull
    private static String renameTitle(@NotNull String kind) {
        return "Rename " + kind;
    }

    @NotNull
    private static String renamePrompt(@NotNull String kind) {
        return "Please enter the new " + kind + " name.";
    }
}
