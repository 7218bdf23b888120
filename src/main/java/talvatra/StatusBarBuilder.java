package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a status bar from check boxes, labels and progress items, in the order they are added.
 */
public final class StatusBarBuilder extends StatusBar {
    public StatusBarBuilder(@NotNull Composite parent) {
        super(parent);
    }

    @NotNull
    public Button addCheckBox(@NotNull String text) {
        final Button button = new Button(getComposite(), SWT.CHECK);
        button.setText(text);
        StatusBar.styleLabel(button);
        addControl(button);
        return button;
    }

    @NotNull
    public StatusLabel addLabel(@NotNull String defaultText) {
        final StatusLabel label = new StatusLabel(getComposite(), defaultText);
        addField(label);
        return label;
    }

    /**
     * The composite that items are created in.
     */
    @NotNull
    public Composite getContainer() {
        return getComposite();
    }

    public void add(@NotNull TransferProgressView item) {
        addItem(item);
    }
}
