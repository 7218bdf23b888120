package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A check box with a text field after it: the value is the text while the box is checked, and
 * none (null) while it is not. The text field is only enabled while the box is checked.
 */
public final class OptionalTextField implements Editor, GridLayoutHelper.Cells {
    @NotNull
    private final Button checkBox;
    @NotNull
    private final Text text;

    private OptionalTextField(@NotNull final String label, final boolean fillWidth, @NotNull final Composite parent) {
        checkBox = new Button(parent, SWT.CHECK);
        checkBox.setText(label);
        text = new Text(parent, SWT.BORDER | SWT.SINGLE);
        if (fillWidth) {
            text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        checkBox.addListener(SWT.Selection, e -> text.setEnabled(checkBox.getSelection()));
        text.setEnabled(false);
        Editor.register(this);
    }

    /**
     * @param fillWidth whether the text field takes the spare width
     */
    @NotNull
    public static OptionalTextField create(@NotNull final String label, final boolean fillWidth, @NotNull final Composite parent) {
        return new OptionalTextField(label, fillWidth, parent);
    }

    @NotNull
    public Editor getEditor() {
        return this;
    }

    @NotNull
    @Override
    public Control getControl() {
        return text;
    }

    @NotNull
    @Override
    public List<Control> getCells() {
        return new ArrayList<>(Arrays.asList(checkBox, text));
    }

    /**
     * The text while the box is checked, else null.
     */
    @Nullable
    public String getValue() {
        return checkBox.getSelection() ? text.getText() : null;
    }

    /**
     * Checks the box and shows the value, or with null clears the box.
     */
    public void setValue(@Nullable final String value) {
        checkBox.setSelection(value != null);
        text.setText(value != null ? value : "");
        text.setEnabled(value != null);
    }

    /**
     * The listener is told when the box or the text changes.
     */
    public void addListener(@NotNull final EditorChangeListener listener) {
        checkBox.addListener(SWT.Selection, e -> listener.editorChanged(this));
        text.addModifyListener(e -> listener.editorChanged(this));
    }
}
