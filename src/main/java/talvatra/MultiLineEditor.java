package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field of several lines with scroll bars, and an optional caption.
 */
public class MultiLineEditor implements Editor {
    @Nullable
    private final Label label;
    @NotNull
    private final Text text;

    /**
     * Creates the caption (when the label is not null) and the field in the parent.
     *
     * @param wrap   whether long lines wrap instead of scrolling horizontally
     * @param width  the preferred width of the field, in unscaled pixels
     * @param height the preferred height of the field, in unscaled pixels
     */
    public MultiLineEditor(@Nullable String label, boolean wrap, int width, int height, @NotNull Composite parent) {
        if (label != null) {
            this.label = new Label(parent, SWT.NONE);
            this.label.setText(label);
        }
        else {
            this.label = null;
        }
        text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | (wrap ? SWT.WRAP : SWT.H_SCROLL));
        final int scale = AntialiasUtil.getScale(parent);
        WidgetUtil.setPreferredSize(text, new Point(width * scale, height * scale));
        Editor.register(this);
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }

    /**
     * The caption of the field; null when it was created without one.
     */
    @Nullable
    public Label getLabelControl() {
        return label;
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    /**
     * Sets the text; null clears it.
     */
    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
    }

    public void setEnabled(boolean enabled) {
        text.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }
}
