/*
 * Settings page with six check boxes for the working copy's keyword substitution flags.
 * createControl builds the boxes and must run before bind, loadFrom or saveTo, which all
 * dereference them. loadFrom copies a KeywordFlags value into the boxes and saveTo builds a new
 * one from them, both matched by position.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class GridSettingsPage implements SettingsPage {
    /**
     * The boxes map by position: the n-th box reads the n-th getter in loadFrom and feeds the n-th
     * argument of KeywordFlags.intern in saveTo, so a reordering must be made in both places.
     */
    private CheckBoxControl firstField;
    private CheckBoxControl secondField;
    private CheckBoxControl thirdField;
    private CheckBoxControl fourthField;
    private CheckBoxControl fifthField;
    private CheckBoxControl sixthField;

    public GridSettingsPage() {
    }

    @Override
    public String getTitle() {
        return ProjectSettingsLabels.keywordSubstLabel();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite root = CompositeUtils.createComposite(parent);

        // Init widgets.
        firstField = new CheckBoxControl(KeywordSubstitutionStrings.authorLabel(), root);
        secondField = new CheckBoxControl(KeywordSubstitutionStrings.dateLabel(), root);
        thirdField = new CheckBoxControl(KeywordSubstitutionStrings.idLabel(), root);
        fourthField = new CheckBoxControl(KeywordSubstitutionStrings.revisionLabel(), root);
        fifthField = new CheckBoxControl(KeywordSubstitutionStrings.urlLabel(), root);
        sixthField = new CheckBoxControl(KeywordSubstitutionStrings.headerLabel(), root);

        // Construct layout.
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(root);
        // The 400 is multiplied by the root's scale, so at a scale of 2 the hint label gets 800.
        layout.add(LabelFactory.create(
            ProjectSettingsLabels.keywordSubstHint(),
            ApplicationContext.getInstance().getDefaultFont(),
            400 * AntialiasUtil.getScale(root),
            root));
        // A gap goes between each pair of neighbouring rows: seven rows and six gaps, with none
        // after the last box.
        layout.addGap();
        layout.add(firstField);
        layout.addGap();
        layout.add(secondField);
        layout.addGap();
        layout.add(thirdField);
        layout.addGap();
        layout.add(fourthField);
        layout.addGap();
        layout.add(fifthField);
        layout.addGap();
        layout.add(sixthField);

        return root;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        firstField.bind(settings);
        secondField.bind(settings);
        thirdField.bind(settings);
        fourthField.bind(settings);
        fifthField.bind(settings);
        sixthField.bind(settings);
    }

    public void loadFrom(WorkingCopySettings settings) {
        final KeywordFlags keywordSubst = settings.getKeywordSubstitution();
        firstField.setChecked(keywordSubst.isAdded());
        secondField.setChecked(keywordSubst.isDeleted());
        thirdField.setChecked(keywordSubst.isIgnored());
        fourthField.setChecked(keywordSubst.isReplaced());
        fifthField.setChecked(keywordSubst.isUpdated());
        sixthField.setChecked(keywordSubst.hasHeader());
    }

    public void saveTo(WorkingCopySettings settings) {
        // The six states are passed in the same order loadFrom reads them, so a load followed by a
        // save hands intern the same six values that were loaded.
        settings.setKeywordSubstitution(
            KeywordFlags.intern(
                firstField.isChecked(),
                secondField.isChecked(),
                thirdField.isChecked(),
                fourthField.isChecked(),
                fifthField.isChecked(),
                sixthField.isChecked()
            )
        );
    }
}
