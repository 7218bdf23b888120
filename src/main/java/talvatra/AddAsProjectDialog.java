/*
 * Dialog that asks for a name and a group under which the shown working copy is added as a
 * project. createDialogArea builds a name text field and a group chooser filled from the
 * ProjectTree, with the tree's sorted group preselected, and a listener copies later group choices
 * into selectedGroup. The name field is registered with this dialog as its checker, so checkEditor
 * rejects a missing or already used name, while editorChanged keeps projectName in step with
 * typing. After the dialog closes, callers read getProjectName and getSelectedGroup.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class AddAsProjectDialog extends BaseDialog implements EditorChangeListener, CheckingEditor {
    private RevisionTextModel nameField;
    private LabelField projectGroupField;
    /**
     * Package-visible because WorkingCopyLabelField reads it to build each group's label.
     */
    final ProjectTree sourceInfo;
    private String projectName;
    private ProjectBuilder selectedGroup;
    private final ProjectsConfig projectNames;

    public AddAsProjectDialog(@NotNull ActionContext2 context, ProjectTree sourceInfo, ProjectsConfig projectNames) {
        super(67680, "suManageAsProject", ProjectDialogTexts.getManageAsProjectTitle(), ProjectDialogTexts.getProjectNamePrompt(), context);
        if(context==null) {
            throwNullError(0);
        }

        this.sourceInfo = sourceInfo;
        this.projectNames = projectNames;
        // Replaces the title passed to the superclass just above.
        setTitle(ProjectDialogTexts.getManageWorkingCopyTitle());
        getOkButton().setName(ProjectDialogTexts.getManageAsProjectLabel());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        if(composite==null) {
            throwNullError(1);
        }

        Composite composite1;
        composite1 = CompositeUtils.createComposite(composite);
        nameField = RevisionTextModel.create("Add as a new project:", composite1);
        nameField.setColumns(25);
        projectGroupField = new WorkingCopyLabelField(this, "in group", composite1);
        projectGroupField.setItems(sourceInfo.getNodes());
        projectGroupField.setSelection(sourceInfo.getSortedGroup());
        // Seeded directly so getSelectedGroup returns the preselected group even if the user never
        // touches the chooser.
        selectedGroup = sourceInfo.getSortedGroup();
        projectGroupField.addListener(x -> selectedGroup = (ProjectBuilder)projectGroupField.getSelection());
        // This registration is what makes checkEditor run as the name field's validation.
        getEditorRegistry().registerCheckingEditor(nameField, this);
        GridLayoutHelper layout;
        layout = GridLayoutHelper.create(composite1);
        // Three gaps sit above the name row, and one more separates it from the group row.
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.add(nameField, layout.currentRow(), 0);
        layout.addGap();
        layout.add(projectGroupField.getControl(), layout.currentRow(), 0);
        if(composite1==null) {
            throwNullError(2);
        }

        return composite1;
    }

    @Override
    public void checkEditor(@NotNull Editor x) throws ValidationException {
        if(x==null) {
            throwNullError(3);
        }

        String name = nameField.getText();
        // Only null counts as missing here; any non-null text goes on to the uniqueness check
        // against ProjectsConfig.
        if(name==null) {
            throw new ValidationException("Please enter a project name for this working copy. Each TalvaTra project needs to have a name.");
        }
        if(projectNames.hasProjectNamed(name)) {
            throw new ValidationException(String.format("Project '%s' already exists. Please choose a unique name for your project.", name));
        }
        // projectName is set here only after both checks have passed.
        projectName = nameField.getText();
    }

    @Override
    public void editorChanged(@NotNull Editor x) {
        if(x==null) {
            throwNullError(4);
        }

        projectName = nameField.getText();
    }

    public String getProjectName() {
        return projectName;
    }

    public ProjectBuilder getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * Index 2 stands for the return value of createDialogArea and gives an IllegalStateException
     * whose message takes no argument. Every other index gives an IllegalArgumentException naming
     * argument "0".
     */
    private static void throwNullError(int i) {
        String template;
        switch(i) {
            default:
                template = "Argument %s for @NotNull parameter must not be null";
                break;
            case 2:
                template = "@NotNull method must not return null";
        }

        int argCount;
        switch(i) {
            default:
                argCount = 1;
                break;
            case 2:
                argCount = 0;
        }

        Object[] args = new Object[argCount];
        switch(i) {
            default:
                args[0] = "0";
                break;
            case 2:
                break;
        }

        String msg = String.format(template, args);
        RuntimeException exception;
        switch(i) {
            default:
                exception = new IllegalArgumentException(msg);
                break;
            case 2:
                exception = new IllegalStateException(msg);
        }

        throw exception;
    }
}
