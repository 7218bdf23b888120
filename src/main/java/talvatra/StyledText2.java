package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text built up piece by piece, with the style ranges of its styled pieces, to be shown in a
 * {@link StyledText}. Links are ranges whose data is their command.
 */
public final class StyledText2 implements Menu2 {

    private final StringBuilder text = new StringBuilder();
    private final List<StyleRange> styles = new ArrayList<>();
    @NotNull
    private TextStyle2 style = new TextStyle2(ColorMath.DEFAULT_TEXT);
    private boolean bold;
    private boolean italic;

    @Override
    public void append(@NotNull final String part) {
        append(part, style);
    }

    @Override
    public void append(@Nullable final String part, @NotNull final TextStyle2 partStyle) {
        // A null part, as a row's revision info that has nothing to show, adds nothing.
        if (part == null || part.isEmpty()) {
            return;
        }
        final int start = text.length();
        text.append(part);
        if (partStyle.getColor().equals(ColorMath.DEFAULT_TEXT) && !bold && !italic) {
            return;
        }
        final StyleRange range = new StyleRange();
        range.start = start;
        range.length = part.length();
        if (!partStyle.getColor().equals(ColorMath.DEFAULT_TEXT)) {
            range.foreground = partStyle.getColor().toColor();
        }
        range.fontStyle = (bold ? SWT.BOLD : SWT.NORMAL) | (italic ? SWT.ITALIC : SWT.NORMAL);
        styles.add(range);
    }

    @Override
    public void setText(@NotNull final String newText) {
        clear();
        append(newText);
    }

    @Override
    public void setBold(final boolean bold) {
        this.bold = bold;
    }

    @Override
    public void setItalic(final boolean italic) {
        this.italic = italic;
    }

    @Override
    public void setStyle(@NotNull final TextStyle2 style) {
        this.style = style;
    }

    @NotNull
    @Override
    public TextStyle2 getStyle() {
        return style;
    }

    @Override
    public void addLineBreaks(final int count) {
        text.append("\n".repeat(Math.max(0, count)));
    }

    @Override
    public void addSpacing(final int count) {
        text.append(" ".repeat(Math.max(0, count)));
    }

    /**
     * Adds the text underlined, as a range whose data is the command.
     */
    @Override
    public void addLink(@NotNull final String linkText, @NotNull final String command) {
        if (linkText.isEmpty()) {
            return;
        }
        final StyleRange range = new StyleRange();
        range.start = text.length();
        range.length = linkText.length();
        range.underline = true;
        range.underlineStyle = SWT.UNDERLINE_LINK;
        range.data = command;
        text.append(linkText);
        styles.add(range);
    }

    /**
     * The text is shown whole in its own widget, so it needs no tool tip of its own.
     */
    @Override
    public void setToolTip(final boolean toolTip) {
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
