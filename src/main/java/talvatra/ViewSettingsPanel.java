/*
 * Builds three checkboxes in a single column and copies three refresh settings between them and a
 * TransactionSettings. Going by the code, showTagsControl holds automaticRefresh,
 * showLocationsControl holds refreshAfterLoadingProject, and automaticRefreshControl holds
 * refreshAfterChange. createControls must run before loadSettings or saveSettings, because both
 * read the control fields it assigns.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

final class ViewSettingsPanel {
    private final WidgetFactory factory;

    private CheckBoxControl showTagsControl;
    private CheckBoxControl showLocationsControl;
    private CheckBoxControl automaticRefreshControl;

    public ViewSettingsPanel(WidgetFactory factory) {
        this.factory = factory;
    }

    public void createControls(Composite composite) {
        Composite panel = CompositeUtils.createComposite(composite);

        this.showTagsControl = new CheckBoxControl(TransactionSettingsTexts.repeatedRefreshDescription(), panel);
        this.showLocationsControl = new CheckBoxControl(TransactionSettingsTexts.refreshAfterLoadDescription(), panel);
        // The third control comes from the widget factory, while the first two are built directly.
        this.automaticRefreshControl = this.factory.createTextField(TransactionSettingsTexts.refreshAfterCommandDescription(), panel);

        Settings2 binder = Settings2.create();
        this.showTagsControl.bind(binder);
        this.showLocationsControl.bind(binder);
        this.automaticRefreshControl.bind(binder);
        // All three controls are bound before apply is called.
        binder.apply();

        // Rows are added in the same order as the controls are created, with nextRow between them.
        ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        layout.add(this.showTagsControl);
        layout.nextRow();
        layout.add(this.showLocationsControl);
        layout.nextRow();
        layout.add(this.automaticRefreshControl);
    }

    public void loadSettings(TransactionSettings settings) {
        this.showTagsControl.setChecked(settings.isAutomaticRefresh());
        this.showLocationsControl.setChecked(settings.isRefreshAfterLoadingProject());
        this.automaticRefreshControl.setChecked(settings.isRefreshAfterChange());
    }

    public void saveSettings(TransactionSettings settings) {
        settings.setAutomaticRefresh(this.showTagsControl.isChecked());
        settings.setRefreshAfterLoadingProject(this.showLocationsControl.isChecked());
        // refreshAfterChange is written only while its control is enabled; while the control is
        // disabled, the stored value stays as it was.
        if (this.automaticRefreshControl.isEnabled())
            settings.setRefreshAfterChange(this.automaticRefreshControl.isChecked());
    }
}
