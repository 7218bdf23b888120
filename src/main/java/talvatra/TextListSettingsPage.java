/*
 * Settings page for the global ignore option: three choices in one button group, for off, the
 * config file's ignores and custom patterns, plus a newline-separated text editor for the custom
 * patterns. createControl must run before bind, loadFrom or saveTo, which dereference its widgets.
 * loadFrom maps the stored mode onto a choice and saveTo maps the choice back.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class TextListSettingsPage implements SettingsPage {
    private ComboWidget firstField;
    private ComboWidget secondField;
    private ComboWidget thirdField;
    private CharacterSelector listEditor;

    public TextListSettingsPage() {
    }

    @Override
    public String getTitle() {
        return ProjectSettingsLabels.globalIgnoresTitle();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite root = CompositeUtils.createComposite(parent);

        // Init widgets.
        final ButtonGroup group = new ButtonGroup();
        this.firstField = new ComboWidget(ProjectSettingsLabels.deactivatedLabel(), group, root);
        secondField = new ComboWidget(ProjectSettingsLabels.useConfigFileLabel(), group, root);
        this.thirdField = new ComboWidget(ProjectSettingsLabels.ignorePatternsHint(), group, root);
        listEditor = new CharacterSelector('\n', root);

        ListEditors.attach(
            thirdField,
            new ListEditorPart[] {
                ListEditors.wrap(listEditor)
            });

        final GridLayoutHelper layout = GridLayoutHelper.create(root);
        layout.setMargins(true);
        layout.addRow();
        layout.setSpacing(true);
        layout.addRow();
        layout.setSpacing(true);
        layout.addRow();
        layout.setSpacing(true);
        layout.add(firstField, 0, 0, 1, 2);
        layout.add(secondField, 2, 0, 1, 2);
        layout.add(this.thirdField, 4, 0, 1, 2);
        layout.add(listEditor.getControl(), 6, 1);

        return root;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        firstField.bindTo(settings);
        secondField.bindTo(settings);
        thirdField.bindTo(settings);
    }

    public void loadFrom(WorkingCopySettings settings) {
        // Only the three known modes are accepted; any other, null included, throws
        // ShouldNotHappenException.
        final GlobalIgnoreMode mode = settings.getGlobalIgnoreOption();
        if (mode == GlobalIgnoreMode.OFF) {
            firstField.select();
        }
        else if (mode == GlobalIgnoreMode.GLOBAL_IGNORES) {
            secondField.select();
        }
        else {
            if (mode != GlobalIgnoreMode.CUSTOM) {
                throw new ShouldNotHappenException();
            }
            thirdField.select();
        }
        // The patterns are loaded in every mode, so the editor shows them even when custom
        // patterns are not chosen.
        listEditor.setText(settings.getGlobalIgnorePatterns().join('\n'));
    }

    public void saveTo(WorkingCopySettings settings) {
        if (firstField.isSelected()) {
            settings.setGlobalIgnoreOption(GlobalIgnoreMode.OFF);
        }
        else if (secondField.isSelected()) {
            settings.setGlobalIgnoreOption(GlobalIgnoreMode.GLOBAL_IGNORES);
        }
        else {
            // This branch is also taken when no choice is selected at all.
            settings.setGlobalIgnoreOption(GlobalIgnoreMode.CUSTOM);
            // Patterns are split from the editor text at each newline and written only in custom
            // mode; the other modes leave the stored patterns as they were.
            settings.setGlobalIgnorePatterns(new IgnorePatterns(listEditor.getText(), '\n'));
        }
    }
}
