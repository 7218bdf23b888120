package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for the renderers that color the rows of an annotate view; rows fall back to the default
 * color until a subclass supplies its own.
 */
public abstract class RulerRenderer {
  @NotNull
  protected final ColorScheme colorScheme;

  protected RulerRenderer(@NotNull final ColorScheme colorScheme) {
    this.colorScheme = colorScheme;
  }

  protected abstract boolean isSelectable(AnnotateRow row, boolean selected);

  @Nullable
  protected abstract Color getDefaultColor(AnnotateRow row);

  @Nullable
  protected Color getPrimaryColor(@NotNull final AnnotateRow row) {
    return getDefaultColor(row);
  }

  @Nullable
  protected Color getSecondaryColor(@NotNull final AnnotateRow row) {
    return getDefaultColor(row);
  }

  /**
   * Drops the colors built so far; they are built again on next use.
   */
  public abstract void clearColors();

  public void dispose() {
    clearColors();
  }
}
