package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A choice between two options, shown as an optional caption and two radio buttons; its value is
 * whether the second option is selected, and its listeners are told when the choice changes.
 */
public class ScanPanelModel implements Editor {
    @NotNull
    private final Composite panel;
    @Nullable
    private final Label caption;
    @NotNull
    private final Button firstButton;
    @NotNull
    private final Button secondButton;
    private final List<EditorChangeListener> listeners = new ArrayList<>();

    /**
     * Creates the caption (when the label is not null) and the two options in a row.
     */
    public ScanPanelModel(@Nullable final String label, @NotNull final String firstText, @NotNull final String secondText,
                          final boolean secondSelected, @NotNull final Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(0, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        if (label != null) {
            caption = new Label(panel, SWT.NONE);
            caption.setText(label);
            layout.numColumns++;
        } else {
            caption = null;
        }

        firstButton = createOption(firstText);
        secondButton = createOption(secondText);
        layout.numColumns += 2;
        firstButton.setSelection(!secondSelected);
        secondButton.setSelection(secondSelected);
        Editor.register(this);
    }

    @NotNull
    private Button createOption(@NotNull final String text) {
        final Button button = new Button(panel, SWT.RADIO);
        button.setText(text);
        button.addListener(SWT.Selection, event -> {
            if (button.getSelection()) {
                fireChanged();
            }
        });
        return button;
    }

    @NotNull
    @Override
    public Composite getControl() {
        return panel;
    }

    public boolean isSecondSelected() {
        return secondButton.getSelection();
    }

    /**
     * Selects the second option, or the first; listeners are told only when the choice changes.
     */
    public void setSecondSelected(final boolean second) {
        if (isSecondSelected() != second) {
            secondButton.setSelection(second);
            firstButton.setSelection(!second);
            fireChanged();
        }
    }

    /**
     * Enables or disables one option: Boolean.TRUE stands for the second option, FALSE for the
     * first.
     */
    public void setOptionEnabled(@NotNull final Boolean second, final boolean enabled) {
        (second ? secondButton : firstButton).setEnabled(enabled);
    }

    public void setEnabled(final boolean enabled) {
        firstButton.setEnabled(enabled);
        secondButton.setEnabled(enabled);
        if (caption != null) {
            caption.setEnabled(enabled);
        }
    }

    /**
     * The listener is told when the choice changes.
     */
    public void addListener(@NotNull final EditorChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Gives the two options mnemonics distinct from the dialog's other widgets.
     */
    public void bind(@NotNull final Settings2 mnemonics) {
        mnemonics.add(firstButton);
        mnemonics.add(secondButton);
    }

    private void fireChanged() {
        for (final EditorChangeListener listener : new ArrayList<>(listeners)) {
            listener.editorChanged(this);
        }
    }
}
