package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for text widgets.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /**
     * Replaces the widget's text, null clearing it, and puts the caret at the start; an equal text
     * is left as it is, with its caret and selection.
     */
    public static void setText(@Nullable final String text, @NotNull final StyledText widget) {
        final String newText = text != null ? text : "";
        if (!newText.equals(widget.getText())) {
            widget.setText(newText);
            widget.setCaretOffset(0);
        }
    }
}
