package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the plain widgets the dialogs and panels are built from; the caller lays them out.
 */
public final class CompositeUtils {
    private CompositeUtils() {
    }

    /**
     * A borderless composite without layout, to be filled and laid out by the caller.
     */
    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return new Composite(parent, SWT.NONE);
    }

    @NotNull
    public static SplitPane createSplitPane(@NotNull Composite parent) {
        return new SplitPane(parent);
    }

    @NotNull
    public static GridContainer createGrid(@NotNull Composite parent) {
        return new GridContainer(parent);
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @NotNull
    public static Label createLabel(@Nullable String text, @NotNull Composite parent) {
        final Label label = createLabel(parent);
        if (text != null) {
            label.setText(text);
        }
        return label;
    }

    @NotNull
    public static Label createLabel(@Nullable Image image, @NotNull Composite parent) {
        final Label label = createLabel(parent);
        label.setImage(image);
        return label;
    }

    /**
     * A link; the listener gets the selection events of its anchors.
     */
    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        final Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        link.addListener(SWT.Selection, listener);
        return link;
    }

    @NotNull
    public static Button createTextButton(@NotNull String text, @NotNull Composite parent) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return button;
    }

    @NotNull
    public static StyledText createStyledText(@NotNull Composite parent, int style) {
        return new StyledText(parent, style);
    }
}
