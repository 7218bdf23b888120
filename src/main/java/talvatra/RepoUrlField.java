package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field with a drop-down of earlier or known values, such as repository URLs,
 * directories or property names; its listeners are told when the text changes.
 */
public class RepoUrlField extends MessageEditorBase implements Editor, GridLayoutHelper.Cells {
    private final String label;
    private final Composite parent;
    private final Combo combo;
    private final List<EditorChangeListener> listeners = new ArrayList<>();
    @Nullable
    private Label caption;

    public RepoUrlField(@NotNull final String label, @NotNull final Composite parent) {
        // The caption comes with createControls, so the field starts without one.
        super((Label) null);
        this.label = label;
        this.parent = parent;
        combo = new Combo(parent, SWT.DROP_DOWN);
        combo.addListener(SWT.Modify, event -> fireChanged());
        Editor.register(this);
    }

    /**
     * Adds the caption label in front of the field, for layouts that show it next to the field.
     */
    public void createControls() {
        if (caption == null) {
            caption = new Label(parent, SWT.NONE);
            caption.setText(label + ":");
            caption.moveAbove(combo);
        }
    }

    @Override
    @NotNull
    public Control getControl() {
        return combo;
    }

    @Override
    @NotNull
    public Control getWidget() {
        return combo;
    }

    @Override
    protected void registerListeners() {
        combo.addListener(SWT.Modify, event -> notifyChanged());
    }

    @Override
    protected void updateEnabledState() {
        combo.setEnabled(isEditable());
    }

    @Override
    @NotNull
    public Label getLabel() {
        return caption;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
        setBinding(mnemonics);
    }

    /**
     * The caption, once {@link #createControls()} added it, and the field.
     */
    @Override
    @NotNull
    public List<Control> getCells() {
        final List<Control> cells = new ArrayList<>();
        if (caption != null) {
            cells.add(caption);
        }
        cells.add(combo);
        return cells;
    }

    /**
     * The caption label; null until {@link #createControls()} adds it.
     */
    @Nullable
    public Label getCaption() {
        return caption;
    }

    @NotNull
    public Combo getCombo() {
        return combo;
    }

    /**
     * Empties the field.
     */
    @Override
    public void reset() {
        combo.setText("");
    }

    @NotNull
    public String getText() {
        return combo.getText();
    }

    /**
     * The text without surrounding blanks, or null when that is empty.
     */
    @Nullable
    public String getTextOrNull() {
        final String text = combo.getText().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * The text as entered, or null when the field is empty.
     */
    @Nullable
    public String getValueOrNull() {
        final String text = combo.getText();
        return text.isEmpty() ? null : text;
    }

    public void setText(@NotNull final String text) {
        combo.setText(text);
    }

    /**
     * Offers the items in the drop-down and shows the given text; null selects none.
     */
    public void setItems(@NotNull final List<String> items, @Nullable final String text) {
        combo.setItems(items.toArray(new String[0]));
        if (text != null) {
            combo.setText(text);
        }
    }

    public void setVisibleItemCount(final int count) {
        combo.setVisibleItemCount(count);
    }

    /**
     * Whether the user may change the text; a field that may not is shown disabled.
     */
    public void setEditable(final boolean editable) {
        combo.setEnabled(editable);
    }

    public void setFocus() {
        combo.setFocus();
    }

    public void focus() {
        combo.setFocus();
    }

    public void addChangeListener(@NotNull final EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the caption a mnemonic distinct from the dialog's other widgets.
     */
    public void setBinding(@NotNull final Settings2 mnemonics) {
        if (caption != null) {
            mnemonics.add(caption);
        }
    }

    private void fireChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
