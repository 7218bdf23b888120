/*
 * Builds the project settings dialog: a root-paths field with a Change button, placed beside the
 * default-settings content of the superclass. The WorkingCopyPanel holds any root list confirmed
 * through Change. applyChanges copies that list before the superclass applies the rest, and
 * getRootPaths then returns it, or null if the roots were never changed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ProjectSettingsDialog extends ProjectDefaultSettingsDialog {
    private final Project2 project;
    private final SvnContext svnContext;
    private final WidgetFactory configuration;
    private final Selection3 helpTopic;
    private WorkingCopyPanel rootPanel;
    private PathList rootPaths;

    public ProjectSettingsDialog(@NotNull Project2 project, SvnContext svnContext, WidgetFactory configuration, @NotNull DialogSettings settings, Selection3 helpTopic, @NotNull ActionContext2 context) {
        // The project's own settings object is what the superclass edits and applies.
        super(2160, project.getSettings(), ProjectSettingsLabels.projectSettingsTitle(), settings, configuration, context);
        this.project = project;
        this.svnContext = svnContext;
        this.configuration = configuration;
        this.helpTopic = helpTopic;
        this.addSetting("project.settings", helpTopic);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite dialogArea = CompositeUtils.createComposite(parent);
        // isPro picks the label "Root Paths" or "Root Path".
        LabelEditor rootPathsEditor = LabelEditor.create(ProjectSettingsLabels.rootPathsLabel(this.configuration.isPro()), dialogArea);
        rootPathsEditor.setText(this.project.getRoots().getLabel());
        this.rootPanel = new WorkingCopyPanel(rootPathsEditor, this.configuration.isPro(), this.helpTopic, this.getContext());
        // setProject clears any pending list, so the panel starts from the project's current
        // roots.
        this.rootPanel.setProject(this.project, this.svnContext);
        // The superclass content is built inside the same composite, so this grid can place it
        // next to the root field.
        Control control = super.createDialogArea(dialogArea);
        GridLayoutHelper layout = GridLayoutHelper.create(dialogArea);
        layout.addGap();
        layout.addColumnGap();
        layout.addGap();
        layout.addGap();
        layout.addGap();
        layout.addFillColumn();
        layout.addGap();
        layout.add(rootPathsEditor, 0, 0);
        layout.add(ImageBuilder.createButton(this.rootPanel, dialogArea), 0, 4);
        layout.add(control, 2, 0, 1, 5);
        return dialogArea;
    }

    @Override
    protected void okPressed() {
        // OK checks the input and takes it over as any settings dialog's, which closes the dialog.
        super.okPressed();
    }

    @Override
    protected void applyChanges() {
        // Null when the Change dialog was not confirmed; the callback uses that to skip the status
        // update.
        this.rootPaths = this.rootPanel.getRootPaths();
        super.applyChanges();
    }

    public PathList getRootPaths() {
        return this.rootPaths;
    }
}
