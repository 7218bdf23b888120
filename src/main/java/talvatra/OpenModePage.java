/*
 * Wizard page that asks how a chosen working copy is opened: in a new project, in the current
 * project, in an existing project or not as a project. All state lives in a ProjectEditorPanel
 * model. The getters only forward its current answers, which OpenWorkingCopyDialog copies in
 * saveSelection and which setSelection pre-fills when a directory is chosen.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class OpenModePage extends WizardPage {
    private final ProjectEditorPanel model = new ProjectEditorPanel();
    private final String title;
    private final boolean canAddProject;
    private final ProjectTree roots;
    private final WidgetFactory options;

    public OpenModePage(@NotNull String title,
                        @NotNull OpenWorkingCopyDialog dialog,
                        boolean canAddProject,
                        @NotNull ProjectTree projectTree,
                        @NotNull WidgetFactory options) {
        super("Project", dialog);

        this.title = title;
        this.canAddProject = canAddProject;
        this.roots = projectTree;
        this.options = options;
    }

    @Override
    public String getDescription() {
        return title;
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Control panel = model.createNewProjectPanel(
            "Open in new project",
            "Add to current project",
            "Open existing project",
            "Don't manage as project",
            options,
            parent);
        // The add-to-current-project case is passed as true only when the caller allows it and the
        // widget factory reports isPro.
        model.setProjectInfo(canAddProject && options.isPro(), roots);
        model.registerCheckers(getEditorRegistry());

        final Settings2 settings = Settings2.create();
        model.bindTo(settings);
        settings.apply();

        return panel;
    }

    @Override
    public Control getFocusControl() {
        final Control control = model.getGroupControl();
        if (control != null) {
            return control;
        }
        return super.getFocusControl();
    }

    @Nullable
    public HitResult getSelectedSpec() {
        return model.getNewProjectInfo();
    }

    @Nullable
    public Project2 getSelectedBranch() {
        return model.getSelectedProject();
    }

    public boolean isAddToProject() {
        // Reports the model's hasValidLocation, which the dialog stores as its reuse-existing
        // flag.
        return model.hasValidLocation();
    }

    public void setSelection(String location, Project2 project) {
        model.setSelection(location, project);
    }

    public void applyChoice() {
        // Called from the dialog's onOk after the base OK handling.
        model.refreshFields();
    }
}
