package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
     * Adds the bar's own text and returns the bar, whose setText and showText then write to it.
     */
    @NotNull
    public StatusBar createStatusBar(@NotNull String defaultText) {
        addText(defaultText);
        return this;
    }

    @NotNull
    public StatusLabel createLabel(@NotNull String defaultText, @Nullable String toolTip) {
        final StatusLabel label = addLabel(defaultText);
        label.setToolTipText(toolTip);
        return label;
    }

    @NotNull
    public StatusLabel createIconLabel(@NotNull String defaultText, @Nullable Image image) {
        final StatusLabel label = addLabel(defaultText);
        label.setImage(image);
        return label;
    }

    @NotNull
    public ToggleButton createToggleButton(@Nullable Image image, @NotNull Runnable onClick) {
        final ToggleButton button = new ToggleButton(getComposite(), image, onClick);
        addControl(button.getControl());
        return button;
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
