package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field of a dialog, e.g. for a commit message; the subclass creates the text
 * widget, and the listeners are told when its text changes.
 */
public abstract class MessageEditorBase implements Editor {

    @NotNull
    private final Label label;
    private final List<EditorChangeListener> listeners = new ArrayList<>();
    /**
     * The button beside the field that works on its text; null when the editor has none.
     */
    @Nullable
    protected Button actionButton;
    @NotNull
    private String wordDelimiters = " \t";
    private boolean editable = true;
    private boolean initialized;

    /**
     * Creates the field's label in the parent, empty without a label text (as the commit message
     * dialogs have it); the subclass creates the text widget after it.
     */
    protected MessageEditorBase(@Nullable final String labelText, @NotNull final Composite parent) {
        label = new Label(parent, SWT.NONE);
        label.setText(labelText != null ? labelText : "");
    }

    /**
     * Takes the caption a text field already has as the field's label.
     */
    protected MessageEditorBase(@NotNull final Label label) {
        this.label = label;
    }

    /**
     * The text with its line breaks made "\n", as messages are stored; no message is an empty one.
     */
    @NotNull
    public static String normalize(@Nullable final String text) {
        return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * The text as the widget holds it.
     */
    protected abstract String getText();

    public abstract void setText(@Nullable String text);

    /**
     * The widget the text is typed into.
     */
    @NotNull
    public abstract Control getWidget();

    /**
     * Makes the widget call {@link #notifyChanged()} when its text changes.
     */
    protected abstract void registerListeners();

    /**
     * Shows the widget enabled or disabled as {@link #isEditable()} says.
     */
    protected abstract void updateEnabledState();

    /**
     * Makes the editor findable from its control and starts telling the listeners about changes;
     * does nothing when that happened before.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        Editor.register(this);
        registerListeners();
    }

    /**
     * The listener is told when the text changes.
     */
    public void addListener(@NotNull final EditorChangeListener listener) {
        initialize();
        listeners.add(listener);
    }

    /**
     * Removes all listeners.
     */
    public void unregisterListeners() {
        listeners.clear();
    }

    /**
     * Tells the listeners about the text again, after it was changed through the text widget.
     */
    public void refreshText() {
        notifyChanged();
    }

    protected void notifyChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }

    @NotNull
    public Label getLabel() {
        return label;
    }

    /**
     * The text with its line breaks made "\n".
     */
    @NotNull
    public String getMessage() {
        return normalize(getText());
    }

    /**
     * The text; null when it is empty.
     */
    @Nullable
    public String getTextOrNull() {
        final String text = getText();
        return text == null || text.isEmpty() ? null : text;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Whether the user may change the text; a field that may not is shown disabled.
     */
    public void setActive(final boolean active) {
        editable = active;
        updateEnabledState();
    }

    public void setFocus() {
        getControl().setFocus();
    }

    /**
     * Gives the label a mnemonic distinct from the dialog's other widgets.
     */
    public void bind(@NotNull final Settings2 mnemonics) {
        mnemonics.add(label);
    }

    /**
     * The characters that separate words when the cursor moves by words.
     */
    protected void setWordDelimiters(@NotNull final String wordDelimiters) {
        this.wordDelimiters = wordDelimiters;
    }
}
