package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Text built up piece by piece, with the style ranges of its styled pieces, to be shown in a
 * {@link StyledText}.
 */
public final class StyledText2 {

    private final StringBuilder text = new StringBuilder();
    private final List<StyleRange> styles = new ArrayList<>();

    public void append(@NotNull final String part) {
        text.append(part);
    }

    @NotNull
    public String getText() {
        return text.toString();
    }

    public void clear() {
        text.setLength(0);
        styles.clear();
    }

    /**
     * The style ranges, copied, for showing the text in the control.
     */
    @NotNull
    public StyleRange[] getStyleRanges(@NotNull final Control control) {
        final StyleRange[] result = new StyleRange[styles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (StyleRange) styles.get(i).clone();
        }
        return result;
    }

    /**
     * Shows the text with its styles in the widget.
     */
    public void applyTo(@NotNull final StyledText widget) {
        widget.setText(getText());
        widget.setStyleRanges(getStyleRanges(widget));
    }
}
