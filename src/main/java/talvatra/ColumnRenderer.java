package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders the cells of one column of an item table: icon, text and the details line of a row's
 * item.
 */
public interface ColumnRenderer {

    @Nullable
    Glyph getImage(@NotNull Object data, @NotNull CellContext paintContext);

    void renderText(@NotNull Object data, @NotNull CellContext paintContext, @NotNull Menu2 builder);

    void renderDetails(@NotNull Object data, @NotNull Menu2 builder);
}
