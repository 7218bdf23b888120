/*
 * Dialog that adds or edits one ExternalTool. createContent builds the name, shortcut, Open flag,
 * file pattern, files-or-directories choice and command fields; loadValue copies a tool into them,
 * validateInput checks which variables the command uses, and storeValue writes the fields back and
 * hands the tool to the caller's callback. The properties set given to the constructor is the pool
 * of variables the command may offer and use. keystrokeField is package-visible so the Clear
 * button's action can reset it.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ExternalToolEditor extends AbstractAddEditDialog implements CheckingEditor {

    /**
     * Variables a command may use when the tool is not for Open; the constructor requires file
     * path, file URI and encoding among them.
     */
    private final LinkedHashSet properties;
    private RevisionTextModel menuItemName;
    KeystrokeField keystrokeField;
    private CheckBoxWidget handlesField;
    private RevisionTextModel filePatternField;
    private CheckBoxControl canOpenField;
    private PropertyTableEditor commandField;

    public ExternalToolEditor(String title, String subTitle, LinkedHashSet properties, @NotNull ActionContext2 parentWindow) {
        super("suExternalToolAddEdit", title, "Define the file pattern (e.g. *.png,\u00a0*.jpg) and select the command which should be used when invoking Open on a file.", subTitle, parentWindow);
        // Construction fails unless all three tool variables are offered, since the Open branch of
        // validateInput allows just those three.
        Preconditions.checkArgument(properties.contains(ExternalTool.FILE_PATH_KEY));
        Preconditions.checkArgument(properties.contains(ExternalTool.FILE_URI_KEY));
        Preconditions.checkArgument(properties.contains(ExternalTool.ENCODING_KEY));
        this.properties = properties;
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        // Only the name field is checked; other editors pass, and a null name text fails with the
        // name-required message.
        if (editor == this.menuItemName && this.menuItemName.getText() == null) {
            throw new ValidationException(ToolsLabels.getNameRequiredMessage());
        }
    }

    @Override
    protected void validateInput() throws ValidationException {
        super.validateInput();

        try {
            // An Open-capable tool must pass the required check for the file path and URI
            // variables and may use only path, URI and encoding; other tools may use any variable
            // in properties.
            if (this.canOpenField.isChecked()) {
                List<LabeledName> requiredValues = Arrays.asList(ExternalTool.FILE_PATH_KEY, ExternalTool.FILE_URI_KEY);
                List newValues = this.commandField.getUsedVariables();
                this.commandField.checkRequired(requiredValues, newValues);
                Set<LabeledName> allowedValues = new HashSet<>();
                allowedValues.add(ExternalTool.FILE_PATH_KEY);
                allowedValues.add(ExternalTool.FILE_URI_KEY);
                allowedValues.add(ExternalTool.ENCODING_KEY);
                this.commandField.checkAllowed(newValues, allowedValues, null);
            } else {
                List newValues = this.commandField.getUsedVariables();
                this.commandField.checkAllowed(newValues, this.properties, null);
            }
        } catch (ValidationException2 ex) {
            // The command field's failure detail becomes the dialog's validation message.
            throw new ValidationException(ex.getDetail());
        }
    }

    /**
     * Fills every field from the tool; getCommand creates a default command for a tool without
     * one.
     */
    protected void populateFields(@NotNull ExternalTool externalTool) {
        this.menuItemName.setText(externalTool.getName());
        this.keystrokeField.setKeyBinding(externalTool.getKeystroke());
        this.canOpenField.setChecked(externalTool.isUseForOpen());
        this.filePatternField.setText(externalTool.getFilePattern());
        // Selects by value: TRUE, FALSE and null match the Files, Directories and Both items added
        // in createContent.
        this.handlesField.select(externalTool.getForFiles());
        this.commandField.setCommand(externalTool.getCommand());
    }

    @Override
    protected void setInitialFocus() {
        this.menuItemName.setFocus();
    }

    protected void saveTool(ExternalTool externalTool, Consumer whenDone) {
        // A null tool means add: a new one is built and filled here.
        if (externalTool == null) {
            externalTool = new ExternalTool();
        }

        boolean canOpen = this.canOpenField.isChecked();

        try {
            externalTool.setName(this.menuItemName.getText());
            externalTool.setKeystroke(this.keystrokeField.getKeyBinding());
            String filePattern = this.filePatternField.getText();
            // An empty pattern is stored as '*'.
            externalTool.setFilePattern(!filePattern.isEmpty() ? filePattern : "*");
            externalTool.setForFiles((Boolean)this.handlesField.getSelection());
            externalTool.setUseForOpen(canOpen);
            // storeCommand runs last; if it fails, the setters above have already changed the
            // tool, the error is shown and whenDone is not called.
            this.commandField.storeCommand(externalTool.getCommand(), Collections.emptyMap());
        } catch (ValidationException2 ex) {
            ErrorDialogs.show(ex, this.getOwnerWindow());
            return;
        }

        // Receives the filled tool, including the one created for an add.
        whenDone.accept(externalTool);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite contentArea = CompositeUtils.createComposite(parent);
        this.menuItemName = RevisionTextModel.create("Menu Item Name", contentArea);
        this.keystrokeField = new KeystrokeField("Keyboard Shortcut", contentArea);
        Button clearKeystrokeButton = ImageBuilder.createButton(new ClearKeystrokeAction(this, "Clear"), contentArea);
        this.canOpenField = new CheckBoxControl("Can be used by the Open command", contentArea);
        this.filePatternField = RevisionTextModel.create(ToolsLabels.getPatternLabel(), contentArea);
        // Starts at '*', the same value saveTool stores for an empty pattern.
        this.filePatternField.setText("*");
        this.handlesField = new CheckBoxWidget("Handles", contentArea);
        // Item values mirror forFiles, so saveTool can store getSelection straight into the tool.
        this.handlesField.addItem("Files", Boolean.TRUE);
        this.handlesField.addItem("Directories", Boolean.FALSE);
        this.handlesField.addItem("Both", null);
        this.commandField = new PropertyTableEditor(Collections.emptySet(), ColumnUtils.getDefaultVariables(), this.getOwnerWindow(), contentArea);
        // A new command has no program and its arguments default to the file path variable, as in
        // ExternalTool.getCommand.
        this.commandField.setDefaults(null, ExternalTool.FILE_PATH_KEY.getDisplayName());
        this.commandField.setAvailableVariables(this.properties);
        // Registration needs the name and command fields, so it comes after both exist.
        this.registerEditors(this.getEditorRegistry());
        // Every input control, the Clear button included, joins the dialog's input group.
        this.menuItemName.bind(this.inputGroup);
        this.keystrokeField.applyState(this.inputGroup);
        this.inputGroup.add(clearKeystrokeButton);
        this.canOpenField.bind(this.inputGroup);
        this.filePatternField.bind(this.inputGroup);
        this.handlesField.bind(this.inputGroup);
        this.commandField.addTo(this.inputGroup);
        // A plain column, a gap and a filling column; rows are separated by gaps, with larger gaps
        // around the Handles choice.
        GridLayoutHelper layoutHelper = GridLayoutHelper.create(contentArea);
        layoutHelper.addColumn();
        layoutHelper.addColumnGap();
        layoutHelper.addFillColumn();
        layoutHelper.add(this.menuItemName, layoutHelper.addRow(), 0);
        layoutHelper.addGap();
        layoutHelper.add(this.keystrokeField, clearKeystrokeButton, layoutHelper.addRow(), 0);
        layoutHelper.addGap();
        layoutHelper.add(this.canOpenField, layoutHelper.addRow(), 2);
        layoutHelper.addGap();
        layoutHelper.add(this.filePatternField, layoutHelper.addRow(), 0);
        layoutHelper.addGap();
        layoutHelper.add(LabelFactory.create(ColumnUtils.getCommandHint(), ApplicationContext.getInstance().getHintColor(), 400 * AntialiasUtil.getScale(contentArea), contentArea), layoutHelper.addRow(), 2);
        layoutHelper.addLargeGap();
        layoutHelper.add(this.handlesField, layoutHelper.addRow(), 0);
        layoutHelper.addLargeGap();
        layoutHelper.add(this.commandField.getProgramField(), layoutHelper.addRow(), 0);
        layoutHelper.addGap();
        layoutHelper.add(this.commandField.getArgumentsField(), layoutHelper.addRow(), 0);
        return contentArea;
    }

    private void registerEditors(EditorRegistry editorRegistry) {
        editorRegistry.registerCheckingEditor(this.menuItemName, this);
        this.commandField.register(editorRegistry);
    }

    @Override
    protected void storeValue(Object object, Consumer whenDone) {
        // Store hook of the base dialog; the object must be an ExternalTool or null, since
        // saveTool creates one for null.
        this.saveTool((ExternalTool)object, whenDone);
    }

    @Override
    protected void loadValue(@NotNull Object object) {
        // Load hook for an edit; anything other than an ExternalTool fails the cast.
        this.populateFields((ExternalTool)object);
    }

}
