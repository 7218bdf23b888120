package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for the line a compare window goes to; OK is enabled only while the field holds a line
 * number.
 */
final class GoToLineDialog extends SimpleDialog implements EditorChangeListener {

    private RevisionTextModel lineField;

    private int line;

    GoToLineDialog(@NotNull ActionContext2 context) {
        super(268437616, "qGoToLine", context);
        setTitle("Go to Line");
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite area) {
        Composite composite = CompositeUtils.createComposite(area);
        lineField = RevisionTextModel.create("Line", composite);
        lineField.setColumns(10);
        lineField.init();
        lineField.addListener(this);
        ControlWrapper.create(composite).add(lineField.getControl(), GridAlignment.FILL);
        updateButtonState();
        return composite;
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        updateButtonState();
    }

    @Override
    protected void onOk() {
        line = readLine();
        super.onOk();
    }

    /**
     * The line the user asked for, counted from 1; set once OK was pressed.
     */
    public int getLine() {
        return line;
    }

    /**
     * The typed line number, or 0 when the field holds none.
     */
    private int readLine() {
        String text = lineField.getTextOrEmpty();
        return text.matches("[0-9]{1,9}") ? Integer.parseInt(text) : 0;
    }

    private void updateButtonState() {
        getOkButton().setEnabled(readLine() > 0);
    }
}
