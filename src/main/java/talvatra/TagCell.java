/*
 * Paints a tag-shaped label: a box with a triangular tip on its left, an optional glyph for signed
 * attributes, then the text. The shape is filled with the attribute color and outlined with the
 * accent color, which is blended toward the fill for attributes that are not dark.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TagCell extends ValueCell {
  @NotNull
  private final Attribute labelAttribute;

  public TagCell(
    @NotNull final Attribute attribute, final String key, @NotNull final CommitRow context,
    @Nullable final CellState decoration, final int insets) {
    super(attribute, key, context, decoration, insets);
    labelAttribute = attribute;
  }

  @Override
  public int paint(final int left, final int top, final int height, final boolean isSelected, final CellState style, final GC gc,
                   final boolean colorScheme) {
    prepare(left, height);

    // The style's glyph is shown only for signed attributes, and it takes its own width plus four
    // pixels.
    final Glyph flag = labelAttribute.signMode() == SignMode.signed ? style.glyph : null;
    final int flagWidth = flag != null ? flag.getWidth() + 4 : 0;

    final String text = getText();

    final int realTop = topOf(top);
    final int height1 = heightOf(height);

    final int tipSize = height1 / 2;
    final int width2 = textWidth(text, gc);
    final int fh = gc.getFontMetrics().getHeight();

    final int lbl = left + tipSize + 2 + flagWidth;
    final int right = lbl + width2 + 2;

    final Color main = accentColor();
    final Color back = attributeColor();
    final Color fc = textColor(style);

    // Without all three colors nothing is drawn, but the full width is still returned.
    if (main == null || back == null || fc == null) {
      return right;
    }

    // Five points trace the shape: the tip at mid-height, then lower left, lower right, upper
    // right and upper left of the body. Example: height1 20 gives tipSize 10, the tip at realTop +
    // 10 and the body starting at left + 10.
    final int[] x = {
      left, realTop + height1 / 2,
      left + tipSize, realTop + height1 - 1,
      right, realTop + height1 - 1,
      right, realTop,
      left + tipSize, realTop
    };

    Color front = main;
    if (!getAttribute().isDark()) {
      front = ColorMath.blend(back, front, 0.3).toColor();
    }

    final Color saveFG = gc.getForeground();
    final Color saveBG = gc.getBackground();
    try {
      gc.setForeground(front);
      gc.setBackground(back);
      gc.fillPolygon(x);
      gc.drawPolygon(x);
    } finally {
      gc.setForeground(saveFG);
      gc.setBackground(saveBG);
    }

    int absLeft = left + tipSize;
    if (flag != null) {
      final Color saveColor = gc.getForeground();
      gc.setForeground(fc);
      try {
        flag.draw(absLeft, top, height, gc);
      } finally {
        gc.setForeground(saveColor);
      }
      absLeft += flagWidth;
    }

    drawText(gc, absLeft, top, height1, fc, fh, text, colorScheme);
    finish(right);
    return right;
  }
}
