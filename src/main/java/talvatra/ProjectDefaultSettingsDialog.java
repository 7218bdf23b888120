/*
 * Dialog that edits the default project settings on nine pages. addPages places the encoding and
 * scan pages at the top level and nests six pages under the third page. loadFromSettings copies
 * values into each page after the base class has loaded. saveSettings first validates the
 * transaction page. If that fails, it shows the error and returns before any page writes, so
 * nothing is saved and the base save is skipped. Otherwise every page writes back to the same
 * settings objects before the base save runs.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for the project default settings.
 */
public class ProjectDefaultSettingsDialog extends SettingsDialog {
    private final ProjectSettings projectSettings;
    private final TextFileEncodingPage generalSettingsPage;
    private final ScanPanel pathSettingsPage;
    private final WatchedUrlsPanel commitPage;
    private final TextListSettingsPage mergePage;
    private final PatternsPage switchPage;
    private final EolInconsistentPage updatePage;
    private final TransactionSettingsPanel2 refreshPage;
    private final GridSettingsPage logPage;
    private final ConflictsPage exportPage;

    public ProjectDefaultSettingsDialog(ProjectSettings projectSettings,
                                        WidgetFactory widgetFactory,
                                        @NotNull final DialogSettings dialogSettings,
                                        @NotNull final ActionContext2 listenerWrapper) {
        // The public constructor fixes the style value 67696 and the default project settings
        // title.
        this(67696, projectSettings, ProjectSettingsLabels.defaultProjectSettingsTitle(), dialogSettings, widgetFactory, listenerWrapper);
    }

    protected ProjectDefaultSettingsDialog(int style,
                                           ProjectSettings projectSettings,
                                           @NotNull String title,
                                           @NotNull DialogSettings dialogSettings,
                                           @NotNull WidgetFactory widgetFactory,
                                           @NotNull final ActionContext2 listenerWrapper) {
        // "suProjectDefaultSettings" is the identifier passed to the base dialog together with
        // dialogSettings.
        super(style, "suProjectDefaultSettings", dialogSettings, listenerWrapper);
        this.projectSettings = projectSettings;
        this.setTitle(title);
        // All page objects are built in the constructor, so addPages, load and save use the same
        // instances.
        this.generalSettingsPage = new TextFileEncodingPage();
        this.pathSettingsPage = new ScanPanel();
        this.commitPage = new WatchedUrlsPanel(widgetFactory);
        this.mergePage = new TextListSettingsPage();
        this.switchPage = new PatternsPage();
        this.updatePage = new EolInconsistentPage();
        this.refreshPage = new TransactionSettingsPanel2();
        this.logPage = new GridSettingsPage();
        this.exportPage = new ConflictsPage();
    }

    @Override
    protected void addPages(@NotNull Composite parent) {
        this.addPage(this.generalSettingsPage, (PageItem)null, parent);
        this.addPage(this.pathSettingsPage, (PageItem)null, parent);
        // The item returned for the third page is passed as the parent of the six pages added
        // after it, which nests them below it.
        PageItem commit = this.addPage(this.commitPage, (PageItem)null, parent);
        this.addPage(this.mergePage, commit, parent);
        this.addPage(this.switchPage, commit, parent);
        this.addPage(this.updatePage, commit, parent);
        this.addPage(this.refreshPage, commit, parent);
        this.addPage(this.logPage, commit, parent);
        this.addPage(this.exportPage, commit, parent);
    }

    @Override
    protected void loadFromSettings(@NotNull Shell shell) {
        // The base class loads first, then each page is filled from the project settings.
        super.loadFromSettings(shell);
        this.generalSettingsPage.loadFrom(this.projectSettings.getTextFileSettings());
        // Unlike the other pages, the scan page uses setOptions and getOptions, both given the
        // refresh settings object.
        this.pathSettingsPage.setOptions(this.projectSettings.getActionSettings().getRefreshSettings());
        this.commitPage.loadFrom(this.projectSettings.getActionSettings().getWorkingCopySettings());
        // Every page from here on reads from the same WorkingCopySettings object.
        this.mergePage.loadFrom(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.switchPage.loadSettings(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.updatePage.loadSettings(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.refreshPage.loadFrom(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.logPage.loadFrom(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.exportPage.loadFrom(this.projectSettings.getActionSettings().getWorkingCopySettings());
    }

    @Override
    protected void saveSettings() {
        try {
            // Validation runs before any write. A ValidationException2 shows an error dialog and
            // returns, so the project settings stay unchanged and super.saveSettings is not
            // called.
            this.refreshPage.save();
        } catch (ValidationException2 e) {
            ErrorDialogs.show(e, this.getShell());
            return;
        }

        this.generalSettingsPage.saveTo(this.projectSettings.getTextFileSettings());
        // At save the scan page is given the refresh settings again, mirroring setOptions at load.
        this.pathSettingsPage.getOptions(this.projectSettings.getActionSettings().getRefreshSettings());
        this.commitPage.saveTo(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.mergePage.saveTo(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.switchPage.saveSettings(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.updatePage.saveSettings(this.projectSettings.getActionSettings().getWorkingCopySettings());
        // This page's save() already passed validation above; saveTo now writes its values.
        this.refreshPage.saveTo(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.logPage.saveTo(this.projectSettings.getActionSettings().getWorkingCopySettings());
        this.exportPage.saveTo(this.projectSettings.getActionSettings().getWorkingCopySettings());
        // The base save runs last, after every page has written its values.
        super.saveSettings();
    }
}
