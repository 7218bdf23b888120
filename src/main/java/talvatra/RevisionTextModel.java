package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single-line text field of a dialog or page with an optional caption before it; its listeners are
 * told whenever the text changes.
 */
public class RevisionTextModel implements Editor, GridLayoutHelper.Cells {
    @Nullable
    private final Label label;
    @NotNull
    private final Text text;
    private final boolean password;
    private final List<EditorChangeListener> listeners = new ArrayList<>();
    @Nullable
    private String labelText;
    @NotNull
    private String initialText = "";

    /**
     * Creates the caption (when the label is not null) and the text field in the parent.
     */
    public RevisionTextModel(@Nullable final String label, final boolean password, @NotNull final Composite parent) {
        this.labelText = label;
        this.password = password;
        if (label != null) {
            this.label = new Label(parent, SWT.NONE);
            this.label.setText(label);
        } else {
            this.label = null;
        }

        this.text = new Text(parent, SWT.SINGLE | SWT.BORDER | (password ? SWT.PASSWORD : SWT.NONE));
        this.text.addListener(SWT.Modify, event -> update());
        Editor.register(this);
    }

    @NotNull
    public static RevisionTextModel create(@Nullable final String label, @NotNull final Composite parent) {
        return new RevisionTextModel(label, false, parent);
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }

    /**
     * The caption before the field; null when the field was created without one.
     */
    @Nullable
    public Label getLabelControl() {
        return label;
    }

    @NotNull
    @Override
    public List<Control> getCells() {
        final List<Control> cells = new ArrayList<>();
        if (label != null) {
            cells.add(label);
        }
        cells.add(text);
        return cells;
    }

    /**
     * The caption text, as used in messages about the field's value.
     */
    @Nullable
    public String getLabel() {
        return labelText;
    }

    public void setLabel(@NotNull final String labelText) {
        this.labelText = labelText;
        if (label != null) {
            label.setText(labelText);
        }
    }

    /**
     * The entered text, trimmed (except for passwords); null when nothing is entered.
     */
    @Nullable
    public String getText() {
        final String value = password ? text.getText() : text.getText().trim();
        return value.isEmpty() ? null : value;
    }

    /**
     * The entered text as it stands, untrimmed.
     */
    @NotNull
    public String getCurrentText() {
        return text.getText();
    }

    /**
     * Like {@link #getText()}, but an empty string when nothing is entered.
     */
    @NotNull
    public String getTextOrEmpty() {
        final String value = getText();
        return value != null ? value : "";
    }

    /**
     * Replaces the text; null clears the field. Listeners are told when the text changes.
     */
    public void setText(@Nullable final String value) {
        final String newText = value != null ? value : "";
        if (!text.getText().equals(newText)) {
            text.setText(newText);
        }
    }

    /**
     * Makes the field wide enough for the given number of average characters.
     */
    public void setColumns(final int columns) {
        final GC gc = new GC(text);
        try {
            final int width = (int)Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * columns);
            text.setData(GridLayoutHelper.WIDTH_HINT, width);
            final GridData data = text.getLayoutData() instanceof GridData ? (GridData)text.getLayoutData() : new GridData();
            data.widthHint = width;
            text.setLayoutData(data);
        } finally {
            gc.dispose();
        }
    }

    public void setFocus() {
        text.setFocus();
    }

    public void selectAll() {
        text.selectAll();
    }

    /**
     * Selects the characters from start up to end (exclusive).
     */
    public void setSelection(final int start, final int end) {
        text.setSelection(start, end);
    }

    public boolean isEnabled() {
        return text.isEnabled();
    }

    public void setEnabled(final boolean enabled) {
        text.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    /**
     * The listener is told each time the text changes.
     */
    public void addListener(@NotNull final EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the caption a mnemonic distinct from the dialog's other widgets.
     */
    public void bind(@NotNull final Settings2 mnemonics) {
        if (label != null) {
            mnemonics.add(label);
        }
    }

    /**
     * Takes the current text as the field's initial text, which {@link #reset()} restores.
     */
    public void init() {
        initialText = text.getText();
    }

    /**
     * Whether the text differs from the initial text.
     */
    public boolean isModified() {
        return !Objects.equals(text.getText(), initialText);
    }

    /**
     * Puts the initial text back.
     */
    @Override
    public void reset() {
        setText(initialText);
    }

    /**
     * Tells the listeners about the current text, as if it had just changed.
     */
    public void update() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
