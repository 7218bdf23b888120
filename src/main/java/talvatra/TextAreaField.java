package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A multi-line text input, e.g. for a property value, with an optional caption. Its text is kept
 * as entered, including surrounding white space.
 */
public final class TextAreaField implements Editor {
    @Nullable
    private final Label label;
    @NotNull
    private final Composite container;
    @NotNull
    private final StyledText text;
    private final List<EditorChangeListener> listeners = new ArrayList<>();
    @Nullable
    private Font monospaceFont;

    /**
     * @param wordWrap whether long lines wrap at the field's width
     * @param width    the preferred width in pixels
     * @param height   the preferred height in pixels
     */
    public TextAreaField(@Nullable String label, boolean wordWrap, int width, int height, @NotNull Composite parent) {
        if (label != null) {
            this.label = new Label(parent, SWT.NONE);
            this.label.setText(label);
        }
        else {
            this.label = null;
        }
        // The text sits in a container that asks for the given size, whatever the text holds.
        container = new Composite(parent, SWT.NONE);
        text = new StyledText(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | (wordWrap ? SWT.NONE : SWT.H_SCROLL));
        text.setWordWrap(wordWrap);
        container.setLayout(new Layout() {
            @Override
            protected Point computeSize(Composite composite, int widthHint, int heightHint, boolean flushCache) {
                return new Point(widthHint != SWT.DEFAULT ? widthHint : width, heightHint != SWT.DEFAULT ? heightHint : height);
            }

            @Override
            protected void layout(Composite composite, boolean flushCache) {
                text.setBounds(composite.getClientArea());
            }
        });
        text.addListener(SWT.Modify, event -> {
            for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
                listener.editorChanged(this);
            }
        });
        text.addListener(SWT.Dispose, event -> {
            if (monospaceFont != null) {
                monospaceFont.dispose();
            }
        });
        Editor.register(this);
    }

    @NotNull
    @Override
    public Control getControl() {
        return container;
    }

    /**
     * The control to lay out for the text.
     */
    @NotNull
    public Control getTextControl() {
        return container;
    }

    /**
     * The caption above the field; null when the field was created without one.
     */
    @Nullable
    public Label getLabelControl() {
        return label;
    }

    /**
     * Sets how the text shows: wrapped at the field's width or not, and in a fixed-width font or not.
     */
    public void configure(boolean wordWrap, boolean monospace) {
        text.setWordWrap(wordWrap);
        if (monospace && monospaceFont == null) {
            final FontData data = text.getFont().getFontData()[0];
            monospaceFont = new Font(text.getDisplay(), "Monospace", data.getHeight(), SWT.NORMAL);
            text.setFont(monospaceFont);
        }
        else if (!monospace && monospaceFont != null) {
            text.setFont(null);
            monospaceFont.dispose();
            monospaceFont = null;
        }
    }

    /**
     * The text as entered.
     */
    @NotNull
    public String getText() {
        return text.getText();
    }

    /**
     * The text as entered; null when the field is empty.
     */
    @Nullable
    public String getValueOrNull() {
        final String value = text.getText();
        return value.isEmpty() ? null : value;
    }

    /**
     * Replaces the text; null empties the field.
     */
    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
    }

    public void setEditable(boolean editable) {
        text.setEditable(editable);
    }

    public void setEnabled(boolean enabled) {
        text.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    public void setVisible(boolean visible) {
        container.setVisible(visible);
        if (label != null) {
            label.setVisible(visible);
        }
    }

    /**
     * The validator is told each time the text changes.
     */
    public void setValidator(@NotNull EditorChangeListener validator) {
        listeners.add(validator);
    }
}
