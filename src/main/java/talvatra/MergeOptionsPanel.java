/*
 * Holds the Advanced tab of the merge dialog. It combines a patch options model for depth, ignore
 * ancestry and diff options with three checkboxes for record only, force deletion and mixed
 * revisions. MergeDialog calls createControls, then reset, and reads the getters in onOk.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class MergeOptionsPanel {
    private final PatchPanel optionsModel;
    /**
     * The checkboxes are null until createControls runs, so every getter and reset depend on it.
     */
    private CheckBoxControl recordOnlyCheckBox;
    private CheckBoxControl forceCheckBox;
    private CheckBoxControl mixedRevisionCheckBox;

    public MergeOptionsPanel(EnabledProvider enabledProvider, MergeSourcesProvider sourcesProvider, ActionContext2 actionContext2) {
        this.optionsModel = new PatchPanel(enabledProvider, sourcesProvider);
    }

    /**
     * Returns the model's ignore-ancestry flag, which MergeDialog stores as ignoreAncestry.
     */
    public boolean isValid() {
        return this.optionsModel.isIgnoreAncestry();
    }

    public Depth3 getMergeFlags() {
        return this.optionsModel.getDepth();
    }

    public boolean isForceDeletion() {
        return this.forceCheckBox.isChecked();
    }

    public boolean isRecordOnly() {
        return this.recordOnlyCheckBox.isChecked();
    }

    public boolean isAllowMixedRevisions() {
        return this.mixedRevisionCheckBox.isChecked();
    }

    public void createControls(Composite composite) {
        Composite wrapper = CompositeUtils.createComposite(composite);
        Control patchControl = this.optionsModel.buildControl(wrapper);

        this.recordOnlyCheckBox = new CheckBoxControl(MergeStrings.getRecordOnlyLabel(), wrapper);
        this.forceCheckBox = new CheckBoxControl(MergeStrings.getForceDeletionLabel(), wrapper);
        this.mixedRevisionCheckBox = new CheckBoxControl(MergeStrings.getAllowMixedRevisionsLabel(), wrapper);

        // A fresh settings object binds the model and the three boxes and is applied at once,
        // before the layout is set.
        Settings2 settings = Settings2.create();
        this.optionsModel.applySettings(settings);
        this.recordOnlyCheckBox.bind(settings);
        this.forceCheckBox.bind(settings);
        this.mixedRevisionCheckBox.bind(settings);
        settings.apply();

        ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(wrapper);
        layoutHelper.add(patchControl);
        layoutHelper.nextRow();
        layoutHelper.add(this.recordOnlyCheckBox);
        layoutHelper.addGap();
        layoutHelper.add(this.forceCheckBox);
        layoutHelper.addGap();
        layoutHelper.add(this.mixedRevisionCheckBox);
    }

    /**
     * Clears all three boxes and returns the model to its defaults, overriding whatever the
     * settings applied.
     */
    public void reset() {
        this.optionsModel.resetDefaults();
        this.recordOnlyCheckBox.setChecked(false);
        this.forceCheckBox.setChecked(false);
        this.mixedRevisionCheckBox.setChecked(false);
    }

    public DiffOptions getDiffOptions() {
        return this.optionsModel.getDiffOptions();
    }

    /**
     * Called from MergeDialog.onOk after the option values have been read.
     */
    public void saveOptions() {
        this.optionsModel.updateOptions();
    }
}
