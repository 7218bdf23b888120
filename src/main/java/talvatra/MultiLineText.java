package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field of several lines whose text is kept for the rest of the session: saveText keeps
 * it, and the next field starts with it.
 */
public final class MultiLineText extends MultiLineEditor {
    @Nullable
    private static String savedText;

    /**
     * @see MultiLineEditor#MultiLineEditor(String, boolean, int, int, Composite)
     */
    public MultiLineText(@Nullable final String label, final boolean wrap, final int width, final int height, @NotNull final Composite parent) {
        super(label, wrap, width, height, parent);
    }

    /**
     * The listener is told whenever the text changes.
     */
    public void addListener(@NotNull final EditorChangeListener listener) {
        getControl().addModifyListener(e -> listener.editorChanged(this));
    }

    /**
     * Ends the setup: fills in the text kept from the last field, if any.
     */
    public void finish() {
        synchronized (MultiLineText.class) {
            if (savedText != null) {
                setText(savedText);
            }
        }
    }

    /**
     * Keeps the current text for the next field.
     */
    public void saveText() {
        synchronized (MultiLineText.class) {
            savedText = getText();
        }
    }

    public void updateState(final boolean enabled) {
        setEnabled(enabled);
    }
}
