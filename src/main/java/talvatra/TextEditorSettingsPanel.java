/*
 * Builds and drives a settings page of checkboxes, two number spinners and a four-choice selector
 * that map one to one onto CommitSettings3 properties. createControl must run first: it creates
 * every control, wires the dependency listeners and lays out the groups, after which bind, load
 * and store can run. load copies each property into its control, store copies every control back,
 * and the optional case-change checkbox takes part only when it was created. Two enablement rules
 * run through listeners: guideField follows fontField, and the line-guide controls follow the font
 * checkboxes through LineGuidesToggler.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class TextEditorSettingsPanel implements EditorChangeListener, SettingsPage {
    /**
     * Decides, through isAvailable, which of two labels the second main-panel checkbox shows.
     */
    private final Edition context;
    private CheckBoxControl indentField;
    private CheckBoxControl lineEndingField;
    private CheckBoxControl whitespaceField;
    private CheckBoxControl wrapField;
    private CheckBoxControl spellCheckField;
    private CheckBoxControl fontField;
    private CheckBoxControl guideField;
    private CheckBoxControl ignoreSpacesCheckBox;
    private CheckBoxControl autoCompleteCheckBox;
    private CheckBoxControl revisionCheckBox;
    /**
     * These three are package-visible because LineGuidesToggler reads them directly to update
     * enablement.
     */
    CheckBoxControl useBuiltInFontCheckBox;
    CheckBoxControl showLineGuidesCheckBox;
    NumberSpinner lineLengthSpinner;
    private NumberSpinner tabSizeSpinner;
    private CheckBoxWidget eolStyleCombo;
    private CheckBoxControl increaseRevisionCheckBox;

    public TextEditorSettingsPanel(Edition edition) {
        context = edition;
    }

    @Override
    public String getTitle() {
        return PreferencesTexts.getCommitLabel();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite composite) {
        // Each group gets its own child composite of composite1, so each helper lays out only its
        // own controls.
        Composite composite1 = CompositeUtils.createComposite(composite);
        WidgetFactory widgetFactory = new WidgetFactory(context);
        final GridLayoutHelper mainPanel = createMainPanel(widgetFactory, CompositeUtils.createComposite(composite1));
        final GridLayoutHelper indentPanel = createIndentPanel(CompositeUtils.createComposite(composite1));
        // revisionCheckBox exists only when case-change tracking is enabled; while it is null,
        // bind, load, store and the layout below all skip it.
        if (!CaseChangeTracker.isEnabled()) {
            revisionCheckBox = null;
        } else {
            revisionCheckBox = new CheckBoxControl(CommitOptionLabels.warnCaseChangedLabel(), composite1);
        }
        increaseRevisionCheckBox = widgetFactory.createTextField("Increase revision of fixed-revision externals", composite1);
        final Composite eolPanel = createEolPanel(CompositeUtils.createComposite(composite1));
        // fontField is created inside createMainPanel, so this registration must follow that call;
        // its events reach editorChanged, which updates guideField.
        fontField.addListener(this);
        ColumnLayoutHelper columnLayout = ColumnLayoutHelper.create(composite1);
        columnLayout.add(mainPanel);
        columnLayout.addGap();
        columnLayout.add(indentPanel);
        columnLayout.addGap();
        if (revisionCheckBox != null) {
            columnLayout.add(revisionCheckBox);
            columnLayout.nextRow();
        }
        columnLayout.add(eolPanel);
        columnLayout.addGap();
        columnLayout.add(increaseRevisionCheckBox);
        return composite1;
    }


    /**
     * Hands the same settings to every control; call only after createControl, since the control
     * fields are null before it.
     */
    @Override
    public void bind(@NotNull Settings2 settings) {
        indentField.bind(settings);
        lineEndingField.bind(settings);
        whitespaceField.bind(settings);
        wrapField.bind(settings);
        spellCheckField.bind(settings);
        fontField.bind(settings);
        guideField.bind(settings);
        useBuiltInFontCheckBox.bind(settings);
        showLineGuidesCheckBox.bind(settings);
        lineLengthSpinner.bind(settings);
        ignoreSpacesCheckBox.bind(settings);
        tabSizeSpinner.bind(settings);
        autoCompleteCheckBox.bind(settings);
        if (revisionCheckBox != null)
            revisionCheckBox.bind(settings);
        eolStyleCombo.bind(settings);
        increaseRevisionCheckBox.bind(settings);
    }

    /**
     * Only events from fontField matter; the identity check ignores any other editor that reports
     * a change.
     */
    @Override
    public void editorChanged(@NotNull Editor editor) {
        if (editor == fontField) {
            updateDependents();
        }
    }

    /**
     * Pushes each property into its control; the case-change flag is read only when its checkbox
     * exists, and the selector is set to the stored RecursionMode.
     */
    public void load(CommitSettings3 commitSettings) {
        indentField.setChecked(commitSettings.isShowDirectoryConfigurationPage());
        lineEndingField.setChecked(commitSettings.isSkipChangeSetOrChangelistEntries());
        whitespaceField.setChecked(commitSettings.isAddUnversionedFiles());
        wrapField.setChecked(commitSettings.isRemoveMissingFiles());
        spellCheckField.setChecked(commitSettings.isDetectMoves());
        fontField.setChecked(commitSettings.isRemoveRemovedParentDirectories());
        guideField.setChecked(commitSettings.isRemoveEmptyParentDirectories());
        useBuiltInFontCheckBox.setChecked(commitSettings.isUseConfiguredFont());
        showLineGuidesCheckBox.setChecked(commitSettings.isShowMessageLineLimit());
        lineLengthSpinner.setValue(commitSettings.getLineLengthLimit());
        ignoreSpacesCheckBox.setChecked(commitSettings.isRemindToEnterCommitMessage());
        autoCompleteCheckBox.setChecked(commitSettings.isTrimWhitespacesFromCommitMessage());
        tabSizeSpinner.setValue(commitSettings.getMaxCommitMessages());
        if (revisionCheckBox != null)
            revisionCheckBox.setChecked(commitSettings.isWarnForCaseChangedFiles());
        eolStyleCombo.select(commitSettings.getMissedCheckMode());
        increaseRevisionCheckBox.setChecked(commitSettings.isIncreaseFixedRevisionExternals());
    }

    /**
     * Writes every control back, in a different order than load but covering the same properties;
     * the case-change flag is left untouched when its checkbox was not created.
     */
    public void store(CommitSettings3 commitSettings) throws ValidationException2 {
        commitSettings.setUseConfiguredFont(useBuiltInFontCheckBox.isChecked());
        commitSettings.setShowMessageLineLimit(showLineGuidesCheckBox.isChecked());
        commitSettings.setLineLengthLimit(lineLengthSpinner.getValue());
        commitSettings.setRemindToEnterCommitMessage(ignoreSpacesCheckBox.isChecked());
        commitSettings.setTrimWhitespacesFromCommitMessage(autoCompleteCheckBox.isChecked());
        commitSettings.setMaxCommitMessages(tabSizeSpinner.getValue());
        if (revisionCheckBox != null)
            commitSettings.setWarnForCaseChangedFiles(revisionCheckBox.isChecked());
        // The cast holds because createEolPanel adds only RecursionMode values as item data.
        commitSettings.setMissedCheckMode((RecursionMode) eolStyleCombo.getSelection());
        commitSettings.setShowDirectoryConfigurationPage(indentField.isChecked());
        commitSettings.setSkipChangeSetOrChangelistEntries(lineEndingField.isChecked());
        commitSettings.setAddUnversionedFiles(whitespaceField.isChecked());
        commitSettings.setRemoveMissingFiles(wrapField.isChecked());
        commitSettings.setDetectMoves(spellCheckField.isChecked());
        commitSettings.setRemoveRemovedParentDirectories(fontField.isChecked());
        commitSettings.setRemoveEmptyParentDirectories(guideField.isChecked());
        commitSettings.setIncreaseFixedRevisionExternals(increaseRevisionCheckBox.isChecked());
    }

    /**
     * Creates the seven main checkboxes, then lays them out in a one-column grid at rows 0 to 16,
     * two apart, with a gap added between each pair.
     */
    private GridLayoutHelper createMainPanel(WidgetFactory widgetFactory, Composite composite) {
        indentField = widgetFactory.createTextField(CommitOptionLabels.showDirectoryConfigurationPageLabel(), composite);
        String s;
        // With isAvailable true the checkbox is labelled for change sets, otherwise for
        // changelists; either way it drives the same skip property in load and store.
        if (context.isAvailable())
            s = CommitOptionLabels.skipChangeSetEntriesLabel();
        else
            s = CommitMessages.skipChangelistEntriesLabel();
        lineEndingField = widgetFactory.createTextField(s, composite);
        whitespaceField = widgetFactory.createTextField(CommitOptionLabels.addUnversionedFilesLabel(), composite);
        wrapField = widgetFactory.createTextField(CommitOptionLabels.removeMissingFilesLabel(), composite);
        spellCheckField = widgetFactory.createTextField(CommitOptionLabels.detectMovesLabel(), composite);
        fontField = widgetFactory.createTextField(CommitOptionLabels.removeRemovedParentDirectoriesLabel(), composite);
        guideField = widgetFactory.createTextField(CommitOptionLabels.removeEmptyParentDirectoriesLabel(), composite);
        // Runs once both fontField and guideField exist, so guideField starts with the enablement
        // that fontField's initial state gives it.
        updateDependents();
        GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(composite);
        gridLayoutHelper.addFillColumn();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.setSpacing(true);
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.currentRow();
        // Column 0 holds the first checkbox and the two group labels, column 1 the options under
        // each label, and column 2 guideField, nesting it under fontField, which enables it.
        gridLayoutHelper.add(indentField, 0, 0, 1, 3);
        gridLayoutHelper.add(MessageTranslator.createLabel(CommitOptionLabels.scanningLabel(), composite), 2, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
        gridLayoutHelper.add(lineEndingField, 4, 1, 1, 2);
        gridLayoutHelper.add(spellCheckField, 6, 1, 1, 2);
        gridLayoutHelper.add(MessageTranslator.createLabel(CommitOptionLabels.suggestToLabel(), composite), 8, 0, 1, 3, GridAlignment.FILL, GridAlignment.BEGIN);
        gridLayoutHelper.add(whitespaceField, 10, 1, 1, 2);
        gridLayoutHelper.add(wrapField, 12, 1, 1, 2);
        gridLayoutHelper.add(fontField, 14, 1, 1, 2);
        gridLayoutHelper.add(guideField, 16, 2);
        return gridLayoutHelper;
    }

    /**
     * guideField is enabled only while fontField is checked; called at creation and on each
     * fontField change.
     */
    private void updateDependents() {
        guideField.setEnabled(fontField.isChecked());
    }

    /**
     * The item data are the RecursionMode values that load selects and store reads back, so every
     * stored mode needs an item here.
     */
    private Composite createEolPanel(Composite composite) {
        eolStyleCombo = new CheckBoxWidget(CommitOptionLabels.forFileCommitsLabel(), composite);
        eolStyleCombo.addItem(CommitOptionLabels.doNotWarnMissedLabel(), RecursionMode.OFF);
        eolStyleCombo.addItem(CommitOptionLabels.warnMissedDirectoriesRootLabel(), RecursionMode.DIRECTORIES_UP);
        eolStyleCombo.addItem(CommitOptionLabels.warnAnyMissedDirectoriesLabel(), RecursionMode.DIRECTORIES_ONLY);
        eolStyleCombo.addItem(CommitOptionLabels.warnAnyMissedDirectoriesOrFilesLabel(), RecursionMode.DIRECTORIES_AND_FILES);
        return ColumnLayoutHelper.create(composite).add(eolStyleCombo).build();
    }

    /**
     * Stacks the font panel, the two message checkboxes and the spinner with its trailing label in
     * one fill column with gaps between, the spinner and label sharing the last row.
     */
    private GridLayoutHelper createIndentPanel(Composite composite) {
        GridLayoutHelper gridLayoutHelper = createFontPanel(composite);
        ignoreSpacesCheckBox = new CheckBoxControl(CommitOptionLabels.remindCommitMessageLabel(), composite);
        autoCompleteCheckBox = new CheckBoxControl(CommitOptionLabels.trimWhitespacesLabel(), composite);
        tabSizeSpinner = new NumberSpinner(CommitOptionLabels.rememberUpToLabel(), composite, 10, 50);
        Label label = CompositeUtils.createLabel(CommitOptionLabels.enteredCommitMessagesLabel(), composite);
        GridLayoutHelper gridLayoutHelper1 = GridLayoutHelper.create(composite);
        gridLayoutHelper1.setMargins(false);
        gridLayoutHelper1.setSpacing(true);
        gridLayoutHelper1.setMargins(false);
        gridLayoutHelper1.setSpacing(true);
        gridLayoutHelper1.addFillColumn();
        gridLayoutHelper1.add(gridLayoutHelper, gridLayoutHelper1.currentRow(), 0, 1, 3);
        gridLayoutHelper1.addGap();
        gridLayoutHelper1.add(ignoreSpacesCheckBox, gridLayoutHelper1.currentRow(), 0, 1, 5);
        gridLayoutHelper1.addGap();
        gridLayoutHelper1.add(autoCompleteCheckBox, gridLayoutHelper1.currentRow(), 0, 1, 5);
        gridLayoutHelper1.addGap();
        gridLayoutHelper1.add(tabSizeSpinner.getControl(), gridLayoutHelper1.currentRow(), 0);
        // Uses the same currentRow as the spinner, so the label shares its row at column 4.
        gridLayoutHelper1.add(label, gridLayoutHelper1.currentRow(), 4, GridAlignment.CENTER, GridAlignment.BEGIN);
        return gridLayoutHelper1;
    }

    /**
     * The two checkboxes and the spinner must exist before LineGuidesToggler, whose constructor
     * reads them to set the initial enablement.
     */
    private GridLayoutHelper createFontPanel(Composite composite) {
        useBuiltInFontCheckBox = new CheckBoxControl("Use font configured in User Interface > Built-in Text Editors",
                composite);
        showLineGuidesCheckBox = new CheckBoxControl("Show line length guides (only useful for monospaced-font)",
                composite);
        lineLengthSpinner = new NumberSpinner("Limit", composite, 10, 500);
        EditorChangeListener toggler = new LineGuidesToggler(this);
        // Both checkboxes notify the same toggler, since the spinner depends on both of them.
        useBuiltInFontCheckBox.addListener(toggler);
        showLineGuidesCheckBox.addListener(toggler);
        GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(composite);
        gridLayoutHelper.setMargins(false);
        gridLayoutHelper.setSpacing(true);
        gridLayoutHelper.addFillColumn();
        gridLayoutHelper.add(useBuiltInFontCheckBox, gridLayoutHelper.currentRow(), 0, 1, 5);
        gridLayoutHelper.addGap();
        // Columns 0, 1 and 2 indent each control under the one it depends on.
        gridLayoutHelper.add(showLineGuidesCheckBox, gridLayoutHelper.currentRow(), 1, 1, 4);
        gridLayoutHelper.addGap();
        gridLayoutHelper.add(lineLengthSpinner.getControl(), gridLayoutHelper.currentRow(), 2);
        return gridLayoutHelper;
    }
}
