/*
 * Dialog for choosing a MIME type (text, binary, or a custom type typed into a field) plus a force
 * flag. The initial type picks the preselected choice and fills the field. checkEditor validates
 * the custom field through the editor registry, and okPressed turns the choice into selectedType
 * and forced. getSelectedType stays null until OK is pressed.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * @noinspection HardCodedStringLiteral
 */
final class MimeTypeDialog extends BaseDialog
        implements CheckingEditor {

    private final MimeType initialType;

    private ComboWidget textButton;
    private ComboWidget binaryButton;
    private ComboWidget customButton;
    private RevisionTextModel customTypeField;
    private CheckBoxControl forceCheckbox;

    private MimeType selectedType;
    private boolean forced;

    public MimeTypeDialog(MimeType type, @NotNull ActionContext2 ctx) {
        super(268437616, "suChangeMimeType", MimeTypeStrings.getSelectTitle(), MimeTypeStrings.getHelpText(), ctx);

        this.initialType = type;

        setTitle(MimeTypeStrings.getChangeMessage());
    }

    @Override
    public void checkEditor(@NotNull Editor editor)
            throws ValidationException {
        // Every other registered editor passes. The field is rejected only while it is enabled and
        // its text is null.
        if (editor == customTypeField) {
            if (customTypeField.isEnabled()) {
                if (customTypeField.getText() == null) {
                    throw new ValidationException("Please enter a valid MIME-type.");
                }
            }
        }
    }

    @Override
    protected
    @NotNull
    Control createDialogArea(@NotNull Composite composite) {
        Composite parent = CompositeUtils.createComposite(composite);

        ButtonGroup group = new ButtonGroup();

        textButton = new ComboWidget(MimeTypeStrings.getTextLabel(), group, parent);
        binaryButton = new ComboWidget(MimeTypeStrings.getBinaryLabel(), group, parent);
        customButton = new ComboWidget(MimeTypeStrings.getCustomLabel(), group, parent);

        customTypeField = RevisionTextModel.create((String) null, parent);
        customTypeField.setColumns(20);
        // A null initial type, as when the paths disagree, leaves the field text null.
        customTypeField.setText(initialType != null ? initialType.getMimeType() : null);
        forceCheckbox = new CheckBoxControl(MimeTypeStrings.getForceLabel(), parent);

        // Links the field and the force box to customButton through ListEditors. checkEditor skips
        // the field whenever it is disabled.
        ListEditors.attach(customButton, ListEditors.wrap(customTypeField), ListEditors.wrap(forceCheckbox));

        // Runs after the widgets exist, because registerEditors hands the widget fields themselves
        // to the registry; called earlier, it would register nulls.
        registerEditors(getEditorRegistry());

        // NULL_TYPE selects Text and BINARY selects Binary. Anything else, including null, selects
        // Custom, whose field was filled above.
        if (initialType == MimeType.NULL_TYPE) {
            textButton.select();
        } else if (initialType == MimeType.BINARY) {
            binaryButton.select();
        } else {
            customButton.select();
        }

        textButton.addListener(changeListener);
        binaryButton.addListener(changeListener);
        customButton.addListener(changeListener);
        forceCheckbox.addListener(changeListener);

        GridSpacer spacer = new GridSpacer();

        {
            // One column, a column gap and a fill column, then four rows separated by three gaps.
            // The add indices follow that pattern: 0, 2, 4 and 6 step over the rows, and 0 or 2
            // picks a column. Text and Binary span all three columns, Custom sits in column 0, and
            // the field and Force go in the fill column.
            GridLayoutHelper layout = GridLayoutHelper.create(parent);

            layout.addColumn();

            layout.addColumnGap();
            layout.addFillColumn();
            layout.addRow();
            layout.addGap();

            layout.addRow();
            layout.addGap();

            layout.addRow();
            layout.addGap();

            layout.addRow();
            layout.add(textButton, 0, 0, 1, 3);

            layout.add(binaryButton, 2, 0, 1, 3);

            layout.add(customButton, 4, 0, 1, 1);
            layout.add(customTypeField.getControl(), 4, 2);
            layout.add(forceCheckbox.getControl(), 6, 2);
        }

        return parent;
    }

    @Override
    protected void okPressed() {
        if (textButton.isSelected()) {
            selectedType = MimeType.NULL_TYPE;
        } else if (binaryButton.isSelected()) {
            selectedType = MimeType.BINARY;
        } else {
            // A custom choice is built from the field text by MimeType.of. If that returns null,
            // selectedType is null and ChangeMimeTypeOperation writes nothing.
            selectedType = MimeType.of(customTypeField.getText());
        }

        forced = forceCheckbox.isChecked();

        super.okPressed();
    }

    public MimeType getSelectedType() {
        return selectedType;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * Registers the three choices and the custom field with this dialog as their checking editor.
     */
    private void registerEditors(EditorRegistry registry) {
        registry.registerCheckingEditor(textButton, this);
        registry.registerCheckingEditor(binaryButton, this);
        registry.registerCheckingEditor(customButton, this);

        registry.registerCheckingEditor(customTypeField, this);
    }
}
