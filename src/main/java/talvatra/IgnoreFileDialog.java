package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user edit the pattern under which the selected files are ignored.
 */
final class IgnoreFileDialog extends BaseDialog {

    private final String initialPattern;
    private RevisionTextModel patternField;
    @Nullable
    private String pattern;

    public IgnoreFileDialog(@NotNull final String pattern, @NotNull final ActionContext2 context) {
        super(2160, "suIgnore", IgnoreMessages.getIgnoreText(),
            "Enter the pattern to add to the svn:ignore property of the parent directory.", context);
        this.initialPattern = pattern;
    }

    @Override @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);

        this.patternField = new RevisionTextModel("Pattern", false, panel);
        this.patternField.setColumns(40);
        this.patternField.addListener(this.changeListener);
        this.patternField.setText(this.initialPattern);

        new Validator(this.getEditorRegistry()).registerCheckingEditor(this.patternField, new Validator.Checker() {

            @Override
            public void check(Control editor) {
                if (editor == IgnoreFileDialog.this.patternField.getControl() && IgnoreFileDialog.this.patternField.getText() == null) {
                    throw new ValidationException("Please enter a pattern.");
                }
            }
        });

        LayoutBuilder.create(panel).add(this.patternField.getControl());

        return panel;
    }

    @Override
    protected void okPressed() {
        this.pattern = this.patternField.getText();
        super.okPressed();
    }

    /**
     * The pattern the user confirmed; null while the dialog was not confirmed.
     */
    @Nullable
    public String getPattern() {
        return this.pattern;
    }
}
