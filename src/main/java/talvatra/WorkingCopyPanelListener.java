/*
 * Runs when the Change dialog is confirmed: it stores the edited list in the panel and shows that
 * list's label in the root-paths field.
 */
package talvatra;

class WorkingCopyPanelListener extends BaseTask2 {
    final ChangeRootPathsDialog dialog;
    final WorkingCopyPanel panel;

    WorkingCopyPanelListener(WorkingCopyPanel panel, ChangeRootPathsDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        this.panel.rootPaths = this.dialog.getRootPaths();
        this.panel.settingsField.setText(this.panel.rootPaths.getLabel());
    }
}
