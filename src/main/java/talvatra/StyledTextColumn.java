package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column whose cells show styled text (coloured, bold or italic runs) that subclasses
 * describe per row; the plain label serves for copying and export.
 */
public abstract class StyledTextColumn extends LabelProvider<Object> {
    private static final int MARGIN = 3;

    protected StyledTextColumn(@Nullable final String title) {
        super(title);
    }

    /**
     * The row's plain text; null for an empty cell.
     */
    @Nullable
    protected abstract String getLabel(@NotNull Object row);

    /**
     * Fills the segments with the row's styled text.
     */
    public abstract void describe(@NotNull Object row, @NotNull Menu2 segments);

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        final String label = row != null ? getLabel(row) : null;
        return label != null ? label : "";
    }

    /**
     * The item holds no text, since the column paints its styled text itself.
     */
    @Override
    public void fillItem(@NotNull final TableItem item, final int columnIndex, @Nullable final Object row) {
        item.setText(columnIndex, "");
    }

    @Override
    public void measure(@NotNull final Event event, @Nullable final Object row) {
        if (row == null) {
            return;
        }
        final Segments segments = new Segments();
        describe(row, segments);
        final TextLayout layout = segments.createLayout(event);
        try {
            event.width = Math.max(event.width, layout.getBounds().width + 2 * MARGIN);
            event.height = Math.max(event.height, layout.getBounds().height);
        } finally {
            segments.dispose(layout);
        }
    }

    @Override
    public void paint(@NotNull final Event event, @Nullable final Object row) {
        if (row == null) {
            return;
        }
        final Segments segments = new Segments();
        describe(row, segments);
        final TextLayout layout = segments.createLayout(event);
        try {
            final int y = event.y + Math.max(0, (event.height - layout.getBounds().height) / 2);
            layout.draw(event.gc, event.x + MARGIN, y);
        } finally {
            segments.dispose(layout);
        }
    }

    @Override
    public void fillTooltip(@Nullable final Object row, final int x, @NotNull final StyledText2 text) {
        final String label = row != null ? getLabel(row) : null;
        if (label != null) {
            text.append(label);
        }
    }

    /**
     * Collects the runs of a cell's text with their styles.
     */
    private static final class Segments implements Menu2 {
        private final StringBuilder text = new StringBuilder();
        private final List<Object[]> runs = new ArrayList<>();
        private final List<Font> fonts = new ArrayList<>();
        @NotNull
        private TextStyle2 style = new TextStyle2(ColorMath.DEFAULT_TEXT);
        private boolean bold;
        private boolean italic;

        @Override
        public void append(@NotNull final String part) {
            append(part, style);
        }

        @Override
        public void append(@NotNull final String part, @NotNull final TextStyle2 partStyle) {
            if (part.isEmpty()) {
                return;
            }
            final int start = text.length();
            text.append(part);
            runs.add(new Object[] {start, text.length() - 1, partStyle, bold, italic});
        }

        @Override
        public void setText(@NotNull final String newText) {
            text.setLength(0);
            runs.clear();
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

        /**
         * A cell shows one line, so line breaks become spaces.
         */
        @Override
        public void addLineBreaks(final int count) {
            append(" ");
        }

        @Override
        public void addSpacing(final int count) {
            append(" ".repeat(Math.max(0, count)));
        }

        /**
         * Cells do not follow links; the link shows as its text.
         */
        @Override
        public void addLink(@NotNull final String linkText, @NotNull final String command) {
            append(linkText);
        }

        @Override
        public void setToolTip(final boolean toolTip) {
        }

        @NotNull
        TextLayout createLayout(@NotNull final Event event) {
            final TextLayout layout = new TextLayout(event.display);
            final Font font = event.gc.getFont();
            layout.setFont(font);
            layout.setText(text.toString());
            for (final Object[] run : runs) {
                final int fontStyle = ((Boolean) run[3] ? SWT.BOLD : 0) | ((Boolean) run[4] ? SWT.ITALIC : 0);
                Font runFont = null;
                if (fontStyle != 0) {
                    final FontData[] data = font.getFontData();
                    for (final FontData fontData : data) {
                        fontData.setStyle(fontStyle);
                    }
                    runFont = new Font(event.display, data);
                    fonts.add(runFont);
                }
                final TextStyle textStyle = new TextStyle(runFont, ((TextStyle2) run[2]).getColor().toColor(), null);
                layout.setStyle(textStyle, (Integer) run[0], (Integer) run[1]);
            }
            return layout;
        }

        void dispose(@NotNull final TextLayout layout) {
            layout.dispose();
            for (final Font font : fonts) {
                font.dispose();
            }
            fonts.clear();
        }
    }
}
