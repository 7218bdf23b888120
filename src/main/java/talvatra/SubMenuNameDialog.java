/*
 * Dialog that asks for a submenu name. It builds one text field and registers itself as that
 * field's listener, so each edit re-evaluates the OK button. OK is enabled only while the field's
 * text is non-null, and on OK the text is copied for getSubMenuName.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SubMenuNameDialog extends SimpleDialog implements EditorChangeListener {

    private RevisionTextModel nameField;

    private String subMenuName;

    public SubMenuNameDialog(@NotNull ActionContext2 context) {
        super(268437616, "qSubMenuName", context);
        if (context == null) {
            failNullArgument(0);
        }
        setTitle("Add Menu");
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite area) {
        if (area == null) {
            failNullArgument(1);
        }
        Composite composite = CompositeUtils.createComposite(area);
        nameField = RevisionTextModel.create("Sub Menu Name", composite);
        nameField.setColumns(20);
        nameField.init();
        nameField.addListener(this);
        ControlWrapper.create(composite).add(nameField.getControl(), GridAlignment.FILL);

        // Sets the initial OK state so it matches the field before any edit arrives.
        updateButtonState();

        if (composite == null) {
            failNullArgument(2);
        }
        return composite;
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        if (editor == null) {
            failNullArgument(3);
        }
        updateButtonState();
    }

    @Override
    protected void onOk() {
        // The name is copied from the field before the base OK handling runs; getSubMenuName reads
        // only this copy.
        subMenuName = readName();
        super.onOk();
    }

    /**
     * Valid only after OK was pressed; before that, or after cancelling, the value is null and
     * this throws IllegalStateException.
     */
    @NotNull
    public String getSubMenuName() {
        String s = this.subMenuName;
        if (s == null) {
            failNullArgument(4);
        }
        return s;
    }

    @Nullable
    private String readName() {
        return nameField.getText();
    }

    private void updateButtonState() {
        // Whether an empty field counts as null depends on RevisionTextModel.getText; only a null
        // result disables OK.
        getOkButton().setEnabled(readName() != null);
    }

    /**
     * Indexes 2 and 4 are return-value checks and throw IllegalStateException; the rest are
     * argument checks and throw IllegalArgumentException.
     */
    private static void failNullArgument(int index) {
        String message;
        switch (index) {
            case 2:
            case 4:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
                break;
        }
        RuntimeException exception;
        switch (index) {
            case 2:
            case 4:
                exception = new IllegalStateException(String.format(message));
                break;
            default:
                exception = new IllegalArgumentException(String.format(message, "0"));
                break;
        }
        throw exception;
    }
}
