package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value shown in a dialog with its caption; the value is read-only text the user can select and
 * copy, unless made editable.
 */
public class LabelEditor implements GridLayoutHelper.Cells {
    @Nullable
    private final Label caption;
    private final Text text;

    /**
     * A read-only single-line value; a null caption shows none.
     */
    protected LabelEditor(@Nullable String caption, @NotNull Composite parent) {
        this(caption, parent, SWT.SINGLE | SWT.READ_ONLY);
    }

    private LabelEditor(@Nullable String caption, @NotNull Composite parent, int style) {
        if (caption != null) {
            this.caption = new Label(parent, SWT.NONE);
            this.caption.setText(caption + ":");
        } else {
            this.caption = null;
        }
        text = new Text(parent, style);
    }

    @NotNull
    public static LabelEditor create(@Nullable String caption, @NotNull Composite parent) {
        return new LabelEditor(caption, parent);
    }

    @NotNull
    public static LabelEditor create(@Nullable String caption, @Nullable String value, @NotNull Composite parent) {
        final LabelEditor editor = new LabelEditor(caption, parent);
        editor.setText(value);
        return editor;
    }

    /**
     * A read-only value on several wrapped lines.
     */
    @NotNull
    public static LabelEditor createMultiLine(@Nullable String caption, @NotNull Composite parent) {
        return new LabelEditor(caption, parent, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
    }

    /**
     * A value the user may change.
     */
    @NotNull
    public static LabelEditor createEditable(@Nullable String caption, @NotNull Composite parent) {
        return new LabelEditor(caption, parent, SWT.SINGLE | SWT.BORDER);
    }

    /**
     * Null shows no value.
     */
    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
        updateLabel();
    }

    /**
     * Shows the whole value as tooltip, for values wider than the field, and lays the field out
     * anew.
     */
    protected void updateLabel() {
        text.setToolTipText(text.getText().isEmpty() ? null : text.getText());
        text.getParent().layout(new Control[] {text});
    }

    @NotNull
    public Text getText() {
        return text;
    }

    @NotNull
    public Control getControl() {
        return text;
    }

    /**
     * Makes the field about as wide as the number of characters.
     */
    public void setColumns(int columns) {
        final GC gc = new GC(text);
        try {
            text.setData(GridLayoutHelper.WIDTH_HINT, columns * gc.getFontMetrics().getAverageCharacterWidth());
        } finally {
            gc.dispose();
        }
    }

    public void setLayoutData(@Nullable Object layoutData) {
        text.setLayoutData(layoutData);
    }

    /**
     * Gives the caption a mnemonic distinct from the dialog's other widgets.
     */
    public void bind(@NotNull Settings2 mnemonics) {
        if (caption != null) {
            mnemonics.add(caption);
        }
    }

    /**
     * The caption, if any, and the value, for a grid row.
     */
    @NotNull
    @Override
    public List<Control> getCells() {
        final List<Control> cells = new ArrayList<>();
        if (caption != null) {
            cells.add(caption);
        }
        cells.add(text);
        return cells;
    }
}
