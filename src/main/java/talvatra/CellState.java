package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a graph or table cell draws its value: its style and attribute, whether it shows counts (in
 * the given context), the colour of its dot and the glyph in front of it.
 */
public final class CellState {
    @NotNull
    public final GraphStyle graphicStyle;
    @NotNull
    public final Attribute attribute;
    @Nullable
    public final CellContext context;
    public final boolean counted;
    @Nullable
    public final Color dotColor;
    @Nullable
    public final Glyph glyph;

    public CellState(@NotNull GraphStyle graphicStyle, @NotNull Attribute attribute, @Nullable CellContext context, boolean counted,
                     @Nullable Color dotColor, @Nullable Glyph glyph) {
        this.graphicStyle = graphicStyle;
        this.attribute = attribute;
        this.context = context;
        this.counted = counted;
        this.dotColor = dotColor;
        this.glyph = glyph;
    }
}
