/*
 * Provides the Change action beside the root-paths field. It opens ChangeRootPathsDialog and keeps
 * the confirmed list pending until the project settings dialog applies it. setProject must be
 * called before execute.
 */
package talvatra;

final class WorkingCopyPanel extends AbstractProgressTask {
    final LabelEditor settingsField;
    private final boolean allowMultipleRoots;
    private final Selection3 helpTopic;
    private final ActionContext2 context;
    private Project2 project;
    private SvnContext svnContext;
    /**
     * Package-private; WorkingCopyPanelListener writes the confirmed list here.
     */
    PathList rootPaths;

    public WorkingCopyPanel(LabelEditor settingsField, boolean allowMultipleRoots, Selection3 helpTopic, ActionContext2 context) {
        this.settingsField = settingsField;
        this.allowMultipleRoots = allowMultipleRoots;
        this.helpTopic = helpTopic;
        this.context = context;
        this.setName(Strings.localize("Change"));
    }

    @Override
    protected void execute() {
        ChangeRootPathsDialog dialog = new ChangeRootPathsDialog(
            this.rootPaths != null ? this.rootPaths : this.project.getRoots(),
            this.svnContext,
            this.allowMultipleRoots,
            this.helpTopic,
            this.context
        );
        dialog.open(new WorkingCopyPanelListener(this, dialog));
    }

    public void setProject(Project2 project, SvnContext svnContext) {
        this.project = project;
        this.svnContext = svnContext;
        // Clearing it makes getRootPaths return null until a Change dialog is confirmed.
        this.rootPaths = null;
    }

    public PathList getRootPaths() {
        return this.rootPaths;
    }
}
