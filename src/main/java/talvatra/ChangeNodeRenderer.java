package talvatra;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column whose cells show an optional glyph and styled text that subclasses render per row.
 * The rendering, icon and comparison hooks go under several names; each one's default hands over to
 * the next, so a subclass overrides whichever one it uses.
 *
 * @param <T> the rows' type
 */
public abstract class ChangeNodeRenderer<T> extends StyledTextColumn {
    private static final int GAP = 4;

    @NotNull
    private Alignment alignment = Alignment.left;

    protected ChangeNodeRenderer() {
        this(null);
    }

    protected ChangeNodeRenderer(@Nullable final String title) {
        super(title);
    }

    public void setAlignment(@NotNull final Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public boolean isRightAligned() {
        return alignment == Alignment.right || isNumeric();
    }

    /**
     * Whether the column shows numbers.
     */
    public boolean isNumeric() {
        return false;
    }

    /**
     * Whether the table may group rows by the column's value.
     */
    protected boolean isGroupable() {
        return true;
    }

    // Rendering: renderValue -> renderCell -> render -> loadMessage -> fillCell -> renderChange.

    protected void renderValue(@NotNull final Object row, @NotNull final Menu2 output) {
        renderCell(row, output);
    }

    protected void renderCell(@NotNull final Object row, @NotNull final Menu2 output) {
        render(row, output);
    }

    protected void render(@NotNull final Object row, @NotNull final Menu2 output) {
        loadMessage(row, output);
    }

    protected void loadMessage(@NotNull final Object row, @NotNull final Menu2 output) {
        fillCell((T) row, output);
    }

    protected void fillCell(@NotNull final T row, @NotNull final Menu2 output) {
        renderChange(row, output);
    }

    public void renderChange(@NotNull final T row, @NotNull final Menu2 output) {
        output.append(String.valueOf(row));
    }

    /**
     * Fills the tool tip of the row, given the pointer's x within the column; the cell's text by
     * default.
     */
    public void renderToolTipValue(@NotNull final Object row, final int x, @NotNull final Menu2 output) {
        renderValue(row, output);
    }

    // Icon: getCellIcon -> getCellValue -> getIcon.

    @Nullable
    public Glyph getCellIcon(@NotNull final Object row) {
        return getCellValue(row);
    }

    @Nullable
    public Glyph getCellValue(@NotNull final Object row) {
        return getIcon((T) row);
    }

    @Nullable
    public Glyph getIcon(@NotNull final T row) {
        return null;
    }

    // Comparison: compareValues -> compareEntries -> compareMessages -> compare -> compareChanges.

    public int compareValues(@NotNull final Object row1, @NotNull final Object row2, final boolean ascending) {
        return compareEntries(row1, row2, ascending);
    }

    public int compareEntries(@NotNull final Object row1, @NotNull final Object row2, final boolean ascending) {
        return compareMessages(row1, row2, ascending);
    }

    public int compareMessages(@NotNull final Object row1, @NotNull final Object row2, final boolean ascending) {
        return compare((T) row1, (T) row2, ascending);
    }

    public int compare(@NotNull final T row1, @NotNull final T row2, final boolean ascending) {
        return compareChanges(row1, row2, ascending);
    }

    /**
     * Compares the rows' cell texts by default.
     */
    public int compareChanges(@NotNull final T row1, @NotNull final T row2, final boolean ascending) {
        return ComparatorUtils.applyDirection(ComparatorUtils.ALPHABETICAL.compare(getText(row1), getText(row2)), ascending);
    }

    @Nullable
    @Override
    protected String getLabel(@NotNull final Object row) {
        final StyledText2 out = new StyledText2();
        renderValue(row, out);
        return out.getText();
    }

    @Override
    public void describe(@NotNull final Object row, @NotNull final Menu2 segments) {
        renderValue(row, segments);
    }

    @Override
    public void measure(@NotNull final Event event, @Nullable final Object row) {
        super.measure(event, row);
        final Glyph glyph = row != null ? getCellIcon(row) : null;
        if (glyph != null) {
            event.width += glyph.getWidth() + GAP;
            event.height = Math.max(event.height, glyph.getHeight());
        }
    }

    /**
     * Draws the glyph, then the text after it.
     */
    @Override
    public void paint(@NotNull final Event event, @Nullable final Object row) {
        final Glyph glyph = row != null ? getCellIcon(row) : null;
        if (glyph == null) {
            super.paint(event, row);
            return;
        }
        glyph.draw(event.x, event.y, event.height, event.gc);
        final int shift = glyph.getWidth() + GAP;
        event.x += shift;
        try {
            super.paint(event, row);
        } finally {
            event.x -= shift;
        }
    }

    @Override
    public void fillTooltip(@Nullable final Object row, final int x, @NotNull final StyledText2 text) {
        if (row == null) {
            return;
        }
        final StyledText2 out = new StyledText2();
        renderToolTipValue(row, x, out);
        text.append(out.getText());
    }
}
