package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the labels that show texts in forms, with the texts localized.
 */
public final class MessageTranslator {

    private MessageTranslator() {
    }

    /**
     * A label of one line.
     */
    @NotNull
    public static Label createLabel(@NotNull final String text, @NotNull final Composite parent) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(Strings.localize(text));
        return label;
    }

    /**
     * A label whose text wraps to the width the layout gives it.
     */
    @NotNull
    public static Label createMessage(@NotNull final String text, @NotNull final Composite parent) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(Strings.localize(text));
        return label;
    }
}
