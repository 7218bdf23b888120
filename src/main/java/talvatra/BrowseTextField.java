package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field with a Browse button beside it; subclasses open their chooser when the button is
 * pressed and put the choice into the field.
 */
public abstract class BrowseTextField implements GridLayoutHelper.Cells {
    @NotNull
    protected final RevisionTextModel input;
    @NotNull
    private final Button browseButton;
    private final List<EditorChangeListener> changeListeners = new ArrayList<>();
    private boolean labelSupport;

    /**
     * @param icon the button's image; null shows the label as the button's text instead
     */
    protected BrowseTextField(@NotNull final RevisionTextModel input, @Nullable final Image icon, @NotNull final String label,
                              @NotNull final Composite parent) {
        this.input = input;
        browseButton = new Button(parent, SWT.PUSH);
        if (icon != null) {
            browseButton.setImage(icon);
            browseButton.setToolTipText(label);
        } else {
            browseButton.setText(label);
        }
        browseButton.addListener(SWT.Selection, event -> onBrowse());
    }

    /**
     * Opens the chooser; called when the Browse button is pressed.
     */
    protected abstract void onBrowse();

    /**
     * Passes the field's text changes on to the change listeners; called before a label that
     * mirrors the field's text is created.
     */
    protected void initLabelSupport() {
        if (labelSupport) {
            return;
        }
        labelSupport = true;
        input.addListener(editor -> {
            for (final EditorChangeListener listener : new ArrayList<>(changeListeners)) {
                listener.editorChanged(editor);
            }
        });
    }

    /**
     * The listener is told of text changes once initLabelSupport has run.
     */
    public void addChangeListener(@NotNull final EditorChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Replaces the field's text; null clears it.
     */
    public void setValue(@Nullable final String value) {
        input.setText(value);
    }

    @NotNull
    @Override
    public List<Control> getCells() {
        final List<Control> cells = new ArrayList<>(input.getCells());
        cells.add(browseButton);
        return cells;
    }
}
