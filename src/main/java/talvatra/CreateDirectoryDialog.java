/*
 * Dialog that asks for a new directory name or relative path under basePath, a commit message, and
 * whether to add trunk, branches and tags directories, then keeps those choices for the caller.
 * createDialogArea builds the editors and gives the message editor a DynamicTextBinder that uses
 * this dialog's getText as its text source. checkEditor validates the name through the editor
 * registry. okPressed copies the inputs into fields. If structure creation is requested for a path
 * already under trunk, branches or tags, it defers closing to a CheckboxDialog whose
 * CreateDirectoryConfirmation calls confirmOkPressed. The getters return null or false until
 * okPressed has run.
 */
package talvatra;

import java.util.Objects;

import com.miratra.talvatra.Icons;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CreateDirectoryDialog extends BaseDialog implements TextSource, CheckingEditor {
    private final FileKey basePath;
    /**
     * Sets the initial state of the structure checkbox and decides whether toggling it also
     * notifies the message binder.
     */
    private final boolean baseHasTrunkBranchesTag;
    private final MessageEditorFactory locationFactory;
    private final ActionContext2 owner;

    private RevisionTextModel nameEditor;
    private MessageEditorBase locationEditor;
    private CheckBoxControl createStructureEditor;

    /**
     * Set only in okPressed; it is null when the typed name does not parse through
     * CreateDirectoryAction3.parseValidDirectory.
     */
    private FileKey targetPath;
    private String commitMessage;
    private boolean createStructure;

    public CreateDirectoryDialog(
            @NotNull FileKey basePath,
            boolean baseHasTrunkBranchesTag,
            @NotNull MessageEditorFactory locationFactory,
            @NotNull ActionContext2 owner) {
        super(
                268437616,
                "suRepositoryBrowserCreateDirectory",
                "Create directory (structure) in the repository",
                "Enter the name or relative path of the new directory and provide a message used for the commit.",
                Icons.getCreateDirectoryIcon(),
                owner);

        // The indexes passed to throwNullArgument select the message text, so 0, 1 and 2 here
        // report different argument numbers.
        if (basePath == null) {
            throwNullArgument(0);
        }
        if (locationFactory == null) {
            throwNullArgument(1);
        }
        if (owner == null) {
            throwNullArgument(2);
        }

        this.basePath = basePath;
        this.baseHasTrunkBranchesTag = baseHasTrunkBranchesTag;
        this.locationFactory = locationFactory;
        this.owner = owner;

        getOkButton().setName(BrowserStrings.getCreateDirectoryTitle());
        getOkButton().setDescription(BrowserStrings.getCreateDirectoryName());
    }

    @Override
    @Nullable
    public String getText() {
        // Returns null for a missing, invalid or unparsable name, so the caller gets no text until
        // the name would also pass checkEditor.
        String directoryName = this.getDirectoryName();
        if (directoryName == null || !FileKey.isValid(directoryName)
                || CreateDirectoryAction3.parseValidDirectory(directoryName) == null) {
            return null;
        }

        // The first character of the resolved path is dropped. For example, a resolved path
        // "/proj/new" produces "Created directory 'proj/new'." with no structure suffix.
        String tag = this.basePath.resolve(directoryName).getPath().substring(1);
        StringBuilder sb = new StringBuilder();
        sb.append("Created directory '");
        sb.append(tag);
        sb.append("'");
        // Reads the checkbox, so this method must not run before createDialogArea has created it.
        if (createStructureEditor.isChecked()) {
            sb.append(", including trunk, branches, tags");
        }
        sb.append(".");

        return sb.toString();
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        if (parent == null) {
            throwNullArgument(3);
        }
        final Composite composite = CompositeUtils.createComposite(parent);

        this.nameEditor = RevisionTextModel.create("Directory Name", composite);
        nameEditor.setColumns(20);

        this.locationEditor = this.locationFactory.createEditor(CommitMessages.commitMessageLabel(), this.owner, composite);

        // The binder reads this dialog through TextSource.getText and is attached to the name
        // editor, then refreshed once so the message editor starts with the current text.
        DynamicTextBinder dynamicTextBinder = new DynamicTextBinder(this.locationEditor, this);
        dynamicTextBinder.attachTo(this.nameEditor);
        dynamicTextBinder.refresh();

        this.createStructureEditor = new CheckBoxControl("Create default project structure for trunk, branches and tags", composite);
        this.createStructureEditor.setChecked(this.baseHasTrunkBranchesTag);

        // Only when the base already has the trunk/branches/tags flag does toggling the checkbox
        // also drive the binder, which re-reads getText with its structure suffix.
        if (this.baseHasTrunkBranchesTag) {
            this.createStructureEditor.addListener(dynamicTextBinder);
        }

        // Makes the registry call checkEditor for the name editor.
        this.getEditorRegistry().registerCheckingEditor(this.nameEditor, this);

        // All three editors report changes to the base dialog's changeListener.
        this.nameEditor.addListener(this.changeListener);
        this.createStructureEditor.addListener(this.changeListener);
        this.locationEditor.addListener(this.changeListener);

        // Three columns (label, gap, fill) and content rows at indexes 0, 2, 4, 6 and 8, with gap
        // rows between them; the last row, 8, is the fill row that holds the message control.
        GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(composite);
        gridLayoutHelper.addColumn();
        gridLayoutHelper.addColumnGap();
        gridLayoutHelper.addFillColumn();
        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();

        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();

        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.addFillRow();

        gridLayoutHelper.add(this.nameEditor, 0, 0);
        // The relative-path hint sits in row 2 under the fill column, directly below the name
        // field.
        gridLayoutHelper.add(LabelFactory.create(ActionTexts.getRelativePathHint(), ApplicationContext.getInstance().getHintColor(), composite), 2, 2);
        gridLayoutHelper.add(this.createStructureEditor, 4, 0, 1, 3);

        gridLayoutHelper.add(this.locationEditor.getLabel(), 6, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
        gridLayoutHelper.add(this.locationEditor.getControl(), 8, 0, 1, 3);
        if (composite == null) {
            throwNullArgument(4);
        }
        return composite;
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        if (editor == null) {
            throwNullArgument(5);
        }
        // Only the name editor is validated; any other editor passes. A null name throws without a
        // message, and an unparsable one throws with a user-facing message.
        if (editor == this.nameEditor) {
            String directoryName = this.getDirectoryName();
            if (directoryName == null) {
                throw new ValidationException();
            }
            if (!FileKey.isValid(directoryName) || CreateDirectoryAction3.parseValidDirectory(directoryName) == null) {
                throw new ValidationException("Please enter a valid directory path.");
            }
        }
    }

    @Override
    protected void okPressed() {
        // Captures the inputs before closing, because the getters are read after the dialog is
        // gone.
        targetPath = CreateDirectoryAction3.parseValidDirectory(getDirectoryName());
        commitMessage = locationEditor.getMessage();
        createStructure = createStructureEditor.isChecked();

        // Closes at once unless structure is requested and either the base path or the target path
        // lies inside a trunk, branches or tags directory. For example, base "proj/trunk" with
        // structure checked asks for confirmation.
        if (!createStructure || !isInsideStructureDirectory(basePath) && !isInsideStructureDirectory(targetPath)) {
            super.okPressed();
            return;
        }

        CheckboxDialog checkboxDialog = new CheckboxDialog(
                null,
                this.getShell().getText(),
                "Are you sure you want to create directories 'trunk', 'branches' and 'tags'?",
                "It looks like the directory is already within a trunk, branches or tags directory.",
                "Create Directories", true, this.owner);
        // The dialog stays open here; confirmation runs CreateDirectoryConfirmation, which calls
        // confirmOkPressed.
        checkboxDialog.open(new CreateDirectoryConfirmation(this));
    }

    // Completes the dialog through the base implementation, without asking for confirmation again.
    void confirmOkPressed() {
        super.okPressed();
    }

    @Nullable
    public FileKey getTargetPath() {
        return targetPath;
    }

    public String getCommitMessage() {
        return commitMessage;
    }

    public boolean isCreatingStructure() {
        return createStructure;
    }

    private boolean isInsideStructureDirectory(@NotNull FileKey path) {
        if (path == null) {
            throwNullArgument(6);
        }
        // Walks from the path up through getParent until null, comparing each name
        // case-insensitively. For example, "proj/Branches/x" matches at "Branches".
        for (FileKey aPath = path; aPath != null; aPath = aPath.getParent()) {
            String name = aPath.getName().toLowerCase();
            if (Objects.equals(name, "trunk")
                    || Objects.equals(name, "branches")
                    || Objects.equals(name, "tags")) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private String getDirectoryName() {
        String directoryName = nameEditor.getText();
        // Normalises Windows separators, so "a\b" is checked and resolved as "a/b"; null passes
        // through unchanged.
        return directoryName != null ? directoryName.replace('\\', '/') : directoryName;
    }

    private static void throwNullArgument(int argumentIndex) {
        String format;
        // Index 4 gives an IllegalStateException about a null return value. Any other index gives
        // an IllegalArgumentException naming argument "2" for 1, "3" for 2, and "0" otherwise. For
        // example, 1 yields "Argument 2 for @NotNull parameter must not be null".
        switch (argumentIndex) {
            case 4:
                format = "@NotNull method must not return null";
                break;
            default:
                format = "Argument %s for @NotNull parameter must not be null";
                break;
        }

        int argumentCount;
        switch (argumentIndex) {
            case 4:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
                break;
        }

        Object[] args = new Object[argumentCount];
        switch (argumentIndex) {
            case 1:
                args[0] = "2";
                break;
            case 2:
                args[0] = "3";
                break;
            case 4:
                break;
            default:
                args[0] = "0";
                break;
        }

        String message = String.format(format, args);

        RuntimeException exception;
        switch (argumentIndex) {
            case 4:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }

        throw exception;
    }
}
