/*
 * Draws a right-pointing triangle, filled or outlined, in the color the style gives for its
 * attribute, and draws nothing when the style or that color is missing. The triangle is arrowWidth
 * wide and centered vertically in the cell, and the right edge is returned either way.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

class FilledArrowCell extends BaseCell {
  private final boolean filled;

  public FilledArrowCell(final boolean filled, @NotNull final CommitRow context) {
    super(context, Integer.MAX_VALUE);
    this.filled = filled;
  }

  @Override
  public int paint(int left, final int top, final int height, final boolean markPosition, final CellState style, final GC gc,
                   final boolean isSelected) {
    // When markPosition is set, the whole arrow moves four pixels right, and prepare and finish
    // see the shifted left edge.
    if (markPosition) {
      left += 4;
    }

    prepare(left, height);

    final Color foreground = style != null ? style.graphicStyle.colorOf(style.attribute) : null;
    final Color color = foreground != null ? foreground : null;
    final int width = arrowWidth(height);
    final int right = left + width - 1;
    if (color != null) {

      final int realTop = topOf(top);
      final int h = heightOf(height);
      final int excess = Math.max(0, (h - width) / 2);
      final int bottom = realTop + h - excess;

      int topWithOffset;
      int bottomWithOffset;
      // Forces an even span between the top and bottom points so center lands on a whole pixel.
      // Example: h 17 and width 12 give excess 2 and a span of 13, so bottom moves down one,
      // making 14 and center realTop + 9.
      if ((bottom - realTop - excess) % 2 != 0) {
        bottomWithOffset = bottom + 1;
        topWithOffset = realTop + excess;
      } else {
        topWithOffset = realTop + excess;
        bottomWithOffset = bottom;
      }
      int center = (bottomWithOffset + topWithOffset) / 2;
      // move the arrow up by one pixel where the platform requires it
      if (Platform.isLinux()) {
        topWithOffset--;
        center--;
        bottomWithOffset--;
      }

      if (filled) {
        final Color oldBG = gc.getBackground();
        try {
          gc.setBackground(color);
          gc.fillPolygon(new int[]{left, topWithOffset, left, bottomWithOffset, right, center});
        } finally {
          gc.setBackground(oldBG);
        }
      } else {
        final int lw = gc.getLineWidth();
        final Color oldFG = gc.getForeground();
        try {
          gc.setLineWidth(2);
          gc.setForeground(color);
          // The outline is inset two pixels from the filled shape so the 2-pixel line stays inside
          // it.
          gc.drawPolygon(new int[]{left + 2, topWithOffset + 2, left + 2, bottomWithOffset - 2, right - 2, center});
        } finally {
          gc.setLineWidth(lw);
          gc.setForeground(oldFG);
        }
      }
    }

    finish(right);
    return right;
  }

  /**
   * Six tenths of the height, capped at 14: height 20 gives 12, height 30 gives 14.
   */
  public int arrowWidth(final int height) {
    return Math.min(14, height * 6 / 10);
  }
}
