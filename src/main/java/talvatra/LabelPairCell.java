/*
 * Paints a single rounded label box and provides static dot geometry helpers that BarCell also
 * uses. When the style is counted, a count string built from prefix and suffix is drawn;
 * otherwise, when showCount is set, the row's context count is drawn. The count area here has zero
 * width, so the box spans only the label plus two pixels on each side.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LabelPairCell extends TextCell {
  private final boolean showCount;
  /**
   * Optional numbers used when the style is counted: prefix is formatted as positive and suffix as
   * negative, appended in that order; either may be null.
   */
  private final Integer prefix, suffix;

  /**
   * A quarter of the box height, truncated, or 0 when the count area is hidden; height 22 gives 5.
   */
  public static int dotInset(final int boxHeight, final boolean countAreaVisible) {
    if (!countAreaVisible) return 0;

    return (int) (boxHeight / 4.0d);
  }

  /**
   * Smaller of five thirds and twice-minus-two of the dot size, in integer math: 5 gives min(8, 8)
   * = 8, 3 gives min(5, 4) = 4, 1 gives 0. Zero stays zero.
   */
  public static int dotSpacing(final int dotSize) {
    if (dotSize == 0) return 0;

    return Math.min((dotSize * 5) / 3, 2 * dotSize - 2);
  }

  /**
   * Draws a circle of diameter 2 * dotSize whose left edge sits dotSpacing pixels before
   * verticalPos, which serves as the x coordinate, centered on top + height / 2. Both gc colors
   * are left set to color for the caller to restore; size 0 draws nothing.
   */
  public static void drawDot(final int dotSize, final int verticalPos, final int top, final int height, final Color color, final GC gc) {
    if (dotSize == 0) return;

    gc.setForeground(color);
    gc.setBackground(color);
    final int td = dotSpacing(dotSize);
    final int realTop = top + height / 2;

    gc.drawOval(verticalPos - td, realTop - dotSize, 2 * dotSize, 2 * dotSize);
    gc.fillOval(verticalPos - td, realTop - dotSize, 2 * dotSize, 2 * dotSize);
  }

  public LabelPairCell(
    @NotNull final Attribute attribute, @NotNull final String text, final boolean showCount, @Nullable final Integer prefix,
    @Nullable final Integer suffix, @NotNull final CommitRow context, @Nullable final CellState style, final int insets) {
    super(attribute, text, context, style, insets);
    this.showCount = showCount;
    this.prefix = prefix;
    this.suffix = suffix;
  }

  @Override
  protected int paintContent(
    final int left, final int top, final int height, final CellState style, final GC gc, final boolean isSelected, final String label,
    final @Nullable Color mainColor, final @Nullable Color borderColor, final @Nullable Color markColor, final Color fontColor,
    final Font defFont, final Font noteFont) {
    gc.setFont(noteFont);
    final int width = textWidth(label, gc);
    final int fh = gc.getFontMetrics().getHeight();

    final boolean hasUpDown = style != null && style.counted;
    gc.setFont(defFont);
    final int bh = gc.getFontMetrics().getHeight();
    String countStr = "";
    int countWidth = 0;
    if (hasUpDown) {
      if (prefix != null || suffix != null) {
        if (prefix != null) {
          countStr = ChangeCountFormatter.formatPositive(prefix);
        }
        if (suffix != null) {
          countStr += ChangeCountFormatter.formatNegative(suffix);
        }
        countWidth = textWidth(countStr, gc);
      }
    } else {
      if (showCount) {
        countWidth = contextWidth(style.context);
      }
    }

    final int realTop = topOf(top);
    final int height1 = heightOf(height);

    // With no count area, td is 0, so the label starts two pixels from left and right adds the
    // note-font label width plus two.
    final int countAreaWidth = 0;
    final int countAreaStart = 0;
    final int td = dotSpacing(0);
    final int labelStart = left + countAreaStart + td + 2;
    final int right = labelStart + width + 2;

    if (mainColor != null && borderColor != null && fontColor != null) {
      final Color oldBG = gc.getBackground();
      final Color oldFG = gc.getForeground();
      try {
        paintRoundedBox(left, right, realTop, height1, mainColor, borderColor, left + countAreaStart, countAreaWidth, markColor, gc);

        if (!hasUpDown) {
          if (showCount) {
            drawCount(left + countAreaStart + (countAreaWidth - countWidth) / 2, top + 1, countWidth, height1, style.context,
              style.graphicStyle.foreground(), prefix, suffix, gc);
          }
        } else {
          // An empty string means neither prefix nor suffix was set, so no count is drawn.
          if (countStr.length() > 0) {
            drawText(gc,
              left + countAreaStart + (countAreaWidth - countWidth) / 2,
              top, height1, style.graphicStyle.foreground(), bh, countStr, isSelected
            );
          }
        }

        gc.setFont(noteFont);
        drawText(gc, labelStart, top, height1, fontColor, fh, label, isSelected);
      } finally {
        gc.setBackground(oldBG);
        gc.setForeground(oldFG);
      }
    }

    return right;
  }
}
