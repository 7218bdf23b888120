/*
 * Selection action that turns the shown working copy into a named project. It is enabled only when
 * a project is shown and ProjectsConfig does not already contain it. Running it opens
 * AddAsProjectDialog on the manager's project tree, and the AddProjectCallback it passes reads
 * this action's package-visible fields to do the actual add.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class AddProjectAction extends AbstractSelectionAction2 {
    /**
     * Package-visible so AddProjectCallback can reach them after the dialog closes.
     */
    final ProjectTreeView projectHolder;
    final ProjectsConfig projectNames;
    final ProjectManager projectFactory;
    private final ActionContext2 parentShell;

    public AddProjectAction(@NotNull SelectionModel selection, ProjectTreeView projectHolder, ProjectsConfig projectNames, ProjectManager projectFactory, @NotNull ActionContext2 parentShell) {
        super(selection);
        if(selection==null) {
            throwNullError(0);
        }

        if(parentShell==null) {
            throwNullError(1);
        }

        this.projectHolder = projectHolder;
        this.projectNames = projectNames;
        this.projectFactory = projectFactory;
        this.parentShell = parentShell;
        // Computes the first enabled state, here after every field has been set.
        updateState();
    }

    protected boolean canRun(@NotNull SelectionModel selection) {
        if(selection==null) {
            throwNullError(2);
        }

        return isEnabledFor(selection);
    }

    protected boolean isEnabled(@NotNull SelectionModel selection) {
        if(selection==null) {
            throwNullError(3);
        }

        if(!super.isEnabled(selection)) {
            return false;
        }

        Project2 project = projectHolder.getProject();
        if(project==null) {
            return false;
        }

        // A project already present in ProjectsConfig cannot be added a second time.
        return !projectNames.containsProject(project);
    }

    protected void performAction(@NotNull SelectionModel selection) {
        if(selection==null) {
            throwNullError(4);
        }

        AddAsProjectDialog dialog = new AddAsProjectDialog(parentShell, projectFactory.getProjectTree(), projectNames);
        // No project is added here; the callback does the adding with whatever name and group the
        // dialog stored.
        dialog.open(new AddProjectCallback(this, dialog));
    }

    /**
     * Each Object overload casts to SelectionModel and delegates, so any other argument type fails
     * with ClassCastException.
     */
    @Override
    protected boolean canRun(@NotNull Object o) {
        return canRun((SelectionModel)o);
    }

    @Override
    protected void execute(@NotNull Object o) {
        performAction((SelectionModel)o);
    }

    @Override
    protected boolean isEnabled(@NotNull Object o) {
        return isEnabled((SelectionModel)o);
    }

    /**
     * Index 1 stands for parentShell and reports "4", its position in the constructor; every other
     * index reports "0".
     */
    private static void throwNullError(int i) {
        Object[] args = new Object[1];
        switch(i) {
            default:
                args[0] = "0";
                break;
            case 1:
                args[0] = "4";
        }

        String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(msg);
    }
}
