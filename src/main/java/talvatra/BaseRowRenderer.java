/*
 * Base ruler renderer whose rows count as selectable exactly when they are already selected, a
 * rule subclasses cannot change, and which gives no default color.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseRowRenderer extends RulerRenderer {
  protected BaseRowRenderer(@NotNull ColorScheme context) {
    super(context);
  }

  @Override
  protected final boolean isSelectable(AnnotateRow row, boolean selected) {
    return selected;
  }

  @Override
  @Nullable
  protected Color getDefaultColor(AnnotateRow row) {
    return null;
  }
}
