/*
 * Builds a settings page that chooses where preserved conflict-file extensions come from: the SVN
 * config file, or a list the user types with one extension per line. Both options share one
 * ButtonGroup, and loadFrom selects exactly one of them. createControl must run before bind,
 * loadFrom or saveTo, because they use the widgets it creates.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ConflictsPage implements SettingsPage {
    private ComboWidget useConfigCheckBox;
    private ComboWidget extensionsField;
    private CharacterSelector multiLineEditor;

    public ConflictsPage() {}

    @Override
    public String getTitle() {
        return ProjectSettingsLabels.conflictsTitle();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite rowComposite = CompositeUtils.createComposite(parent);
        ButtonGroup buttonGroup = new ButtonGroup();
        this.useConfigCheckBox = new ComboWidget(ProjectSettingsLabels.useConfigFileForConflictsLabel(), buttonGroup, rowComposite);
        this.extensionsField = new ComboWidget(ProjectSettingsLabels.conflictExtPatternsLabel(), buttonGroup, rowComposite);
        // The '\n' separator makes the editor hold one value per line.
        this.multiLineEditor = new CharacterSelector('\n', rowComposite);
        // Links the multi-line editor to the extensions option.
        ListEditors.attach(this.extensionsField, new ListEditorPart[]{ListEditors.wrap(this.multiLineEditor)});
        GridLayoutHelper gridLayout = GridLayoutHelper.create(rowComposite);
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        gridLayout.addGap();
        // The hint label's width is 400 scaled by the display factor, so it wraps the same on
        // high-DPI screens.
        gridLayout.add(LabelFactory.create(
            ProjectSettingsLabels.conflictExtHint(), ApplicationContext.getInstance().getDefaultFont(), 400 * AntialiasUtil.getScale(rowComposite), rowComposite
        ), 0, 0, 1, 2);
        gridLayout.add(this.useConfigCheckBox, 2, 0, 1, 2);
        gridLayout.add(this.extensionsField, 4, 0, 1, 2);
        gridLayout.add(this.multiLineEditor.getControl(), 6, 1);
        return rowComposite;
    }

    @Override
    public void bind(@NotNull Settings2 settings1) {
        this.useConfigCheckBox.bindTo(settings1);
        this.extensionsField.bindTo(settings1);
    }

    public void loadFrom(WorkingCopySettings workingCopySettings) {
        // The stored flag decides which option starts selected; false selects the config-file
        // option.
        if (workingCopySettings.isUseConflictExtensions()) {
            this.extensionsField.select();
        } else {
            this.useConfigCheckBox.select();
        }

        // The extension list is loaded even when the config-file option is active, so switching
        // options shows the saved list.
        this.multiLineEditor.setValue(workingCopySettings.getConflictExtensions());
    }

    /**
     * Only the flag is written when the config-file option is chosen; the stored extension list
     * stays as it was.
     */
    public void saveTo(WorkingCopySettings workingCopySettings) {
        boolean isSelected = this.extensionsField.isSelected();
        workingCopySettings.setUseConflictExtensions(isSelected);
        if (isSelected) {
            workingCopySettings.setConflictExtensions(this.multiLineEditor.getValue());
        }
    }
}
