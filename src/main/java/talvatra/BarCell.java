/*
 * Paints a rounded label box for an attribute's text, optionally followed by a marker strip at its
 * right end that can hold a filled dot. Colors come from the ValueCell helpers, the dot geometry
 * from LabelPairCell's static helpers, and the box from paintRoundedBox.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class BarCell extends ValueCell {
  /**
   * When true, dotInset yields a nonzero dot size, so a dot is drawn inside the marker strip; when
   * false there is no dot.
   */
  private final boolean fillBar;

  public BarCell(
    @NotNull final Attribute attribute, @NotNull final String text, final boolean fillBar, @NotNull final CommitRow context,
    @Nullable final CellState style, final int insets) {
    super(attribute, text, context, style, insets);
    this.fillBar = fillBar;
  }

  @Override
  public int paint(final int left, final int top, final int height, final boolean isSelected, final CellState style, final GC gc,
                   final boolean colorScheme) {
    prepare(left, height);

    final String text = getText();

    final Color backColor = accentColor();
    final Color foreColor = attributeColor();
    final Color markColor = outlineColor();
    final Color fontColor = textColor(style);

    final int width = textWidth(text, gc);
    final int fh = gc.getFontMetrics().getHeight();

    final int realTop = topOf(top);
    final int height1 = heightOf(height);

    final int lbl = left + 2;
    final int lblEnd = lbl + width + 2;
    final int countWidth = LabelPairCell.dotInset(height1, fillBar);
    // The strip exists only when there is an outline color, and is at least two thirds of the box
    // height. Example: height1 20 with fillBar gives dot size 5, spacing 8 and a strip of max(13,
    // 8) = 13.
    final int markWidth = markColor != null ? Math.max(height1 * 2 / 3, LabelPairCell.dotSpacing(countWidth)) : 0;
    final int right = lblEnd + markWidth;

    if (backColor != null && foreColor != null && fontColor != null) {
      final Color oldBG = gc.getBackground();
      final Color oldFG = gc.getForeground();
      try {
        // The accent color goes in as the outline and the attribute color as the fill; the strip
        // at lblEnd is filled with markColor.
        paintRoundedBox(left, right, realTop, height1, backColor, foreColor, lblEnd, markWidth, markColor, gc);
        if (markWidth > 0 && countWidth > 0) {
          // The background is still markColor from paintRoundedBox, so this squares off the right
          // half of the strip under the dot.
          gc.fillRectangle(lblEnd + markWidth - markWidth / 2 + 1, realTop, markWidth / 2, height1 + 1);
          LabelPairCell.drawDot(countWidth, right, realTop, height1, style.dotColor, gc);
        }
        drawText(gc, lbl, top, height1, fontColor, fh, text, colorScheme);
      } finally {
        gc.setBackground(oldBG);
        gc.setForeground(oldFG);
      }
    }

    finish(right);
    return right;
  }
}
