package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text of an annotate view, line by line: each line may carry an info object (such as the
 * annotated row it shows), by which the row renderer colours the line's background.
 */
public final class LineSource {
    @NotNull
    private final StyledText text;
    private final List lines = new ArrayList();
    @Nullable
    private BaseRowRenderer renderer;
    @Nullable
    private CaretListener filter;

    LineSource(@NotNull final StyledText text) {
        this.text = text;
        text.addLineBackgroundListener(event -> {
            final Object line = lineAt(text.getLineAtOffset(event.lineOffset));
            if (renderer != null && line instanceof AnnotateRow) {
                event.lineBackground = renderer.getPrimaryColor((AnnotateRow) line);
            }
        });
        text.addCaretListener(event -> {
            if (filter != null) {
                final int lineOffset = text.getOffsetAtLine(text.getLineAtOffset(event.caretOffset));
                filter.caretMoved(lineOffset, event.caretOffset - lineOffset, event.caretOffset);
            }
        });
    }

    /**
     * Shows the text with one info object per line (fewer leave the last lines without one).
     */
    void setContent(@NotNull final String content, @NotNull final List lineInfos) {
        lines.clear();
        lines.addAll(lineInfos);
        text.setText(content);
    }

    /**
     * The widget showing the text, for the rulers that follow its lines.
     */
    @NotNull
    StyledText getTextWidget() {
        return text;
    }

    @NotNull
    public AnnotateTextControl getTextControl() {
        return new AnnotateTextControl() {
            @Override
            public Color getBackground() {
                return text.getBackground();
            }

            @Override
            public Color getForeground() {
                return text.getForeground();
            }
        };
    }

    @NotNull
    public Color getDefaultBackground() {
        return text.getBackground();
    }

    /**
     * Paints the lines again, e.g. after the renderer's colours changed.
     */
    public void refresh() {
        text.redraw();
    }

    /**
     * The listener told of every caret move, with the line's offset, the column and the offset.
     */
    public void setFilter(@Nullable final CaretListener filter) {
        this.filter = filter;
    }

    public void setRenderer(@Nullable final BaseRowRenderer renderer) {
        this.renderer = renderer;
        refresh();
    }

    /**
     * The info object of the line, null when the line has none.
     */
    @Nullable
    public Object lineAt(final int index) {
        return index >= 0 && index < lines.size() ? lines.get(index) : null;
    }

    /**
     * The number of lines with an info object.
     */
    public int lineCount() {
        return lines.size();
    }

    /**
     * The text offset where the line starts.
     */
    public int offsetOf(final int index) {
        return text.getOffsetAtLine(index);
    }

    public int getTopIndex() {
        return text.getTopIndex();
    }

    public int getTopPixel() {
        return text.getTopPixel();
    }

    /**
     * The highest top index, at which the last line is at the bottom of the view.
     */
    public int getMaxTopIndex() {
        final int visibleLines = getClientHeight() / Math.max(1, text.getLineHeight());
        return Math.max(0, text.getLineCount() - visibleLines);
    }

    public int getClientHeight() {
        return text.getClientArea().height;
    }

    /**
     * The line at the height in the view, null below the last line.
     */
    @Nullable
    public Integer getLineAt(final int y) {
        final int line = text.getLineIndex(y);
        return text.getLinePixel(line) <= y && y < text.getLinePixel(line) + text.getLineHeight() ? line : null;
    }

    /**
     * Scrolls so that the line is at the top; a line past the end scrolls to the end.
     */
    public void scrollToLine(final int line) {
        text.setTopIndex(Math.min(line, getMaxTopIndex()));
    }

    /**
     * Scrolls back to the top pixel; when the line would not be visible there (the text changed),
     * the line is put in the middle of the view instead.
     */
    public void restorePosition(final int line, final int topPixel) {
        final int lineCount = text.getLineCount();
        if (lineCount == 0) {
            return;
        }
        text.setTopPixel(topPixel);
        final int y = text.getLinePixel(Math.min(line, lineCount - 1));
        if (y < 0 || y >= getClientHeight()) {
            text.setTopPixel(Math.max(0, text.getTopPixel() + y - getClientHeight() / 2));
        }
    }
}
