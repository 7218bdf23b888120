/*
 * Paints a key/value pair as two overlapping rounded boxes: the key text on the left, a middle
 * count area holding either an equals sign or the row's count, and the label on the right in the
 * note font. TextCell supplies the fonts and colors; this class adds a value-attribute color and
 * overrides resolveColor so the outline color depends on both attributes.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class KeyEqualsCell extends TextCell {
  private final String labelText;
  private final Attribute valueAttribute;

  public KeyEqualsCell(@NotNull final Attribute keyAttribute, @NotNull final String text, @NotNull final String labelText,
                       @NotNull final Attribute valueAttribute, @NotNull final CommitRow context, @Nullable final CellState style,
                       final int insets) {
    super(keyAttribute, text, context, style, insets);
    this.labelText = labelText;
    this.valueAttribute = valueAttribute;
  }

  @Override
  protected int paintContent(
    final int left, final int top, final int height, final CellState style, final GC gc, final boolean isSelected,
    final String label, final @Nullable Color mainColor, final @Nullable Color borderColor, final @Nullable Color markColor,
    final Color fontColor, final Font defFont, final Font noteFont) {
    final Color equalsColor = colorFor(valueAttribute);
    final boolean hasUpDown = style.counted;

    gc.setFont(noteFont);
    final int width = textWidth(label, gc);
    final int noteTextHeight = gc.getFontMetrics().getHeight();
    // defFont stays selected after labelText is measured, so the equals sign below is measured in
    // it too.
    gc.setFont(defFont);
    final int width2 = textWidth(labelText, gc);
    final int defHeight = gc.getFontMetrics().getHeight();
    final String countStr = "=";

    final int countWidth;
    if (hasUpDown) {
      countWidth = textWidth(countStr, gc);
    } else {
      countWidth = contextWidth(style.context);
    }

    final int realTop = topOf(top);
    final int height1 = heightOf(height);

    // The count area is at least two thirds of the box height, otherwise the count plus two pixels
    // on each side: height1 18 and count 7 give max(12, 11) = 12.
    final int countAreaWidth = Math.max(height1 * 2 / 3, countWidth + 2 + 2);
    final int labelStart = left + 2;
    final int separatorStart = labelStart + width2 + 2;
    final int labelStartRight = separatorStart + countAreaWidth + 2;
    final int right = labelStartRight + width + 2;

    if (mainColor != null && borderColor != null && fontColor != null && equalsColor != null) {
      final Color oldBG = gc.getBackground();
      final Color oldFG = gc.getForeground();
      try {
        // The first box, filled with the value color, runs from left to the end of the count area.
        // The second, filled with the border color, starts at the count area and is painted over
        // it, so its mark fill wins there and the key part keeps the value color.
        paintRoundedBox(left, separatorStart + countAreaWidth, realTop, height1, mainColor, equalsColor, separatorStart, countAreaWidth, null, gc);
        paintRoundedBox(separatorStart, right, realTop, height1, mainColor, borderColor, separatorStart, countAreaWidth, markColor, gc);

        if (hasUpDown) {
          drawText(gc,
            separatorStart + (countAreaWidth - countWidth) / 2,
            top, height1, style.graphicStyle.foreground(), defHeight, countStr, isSelected
          );
        } else {
          drawCount(separatorStart + (countAreaWidth - countWidth) / 2, top + 1, countWidth, height1, style.context,
            style.graphicStyle.foreground(), false, false, gc);
        }

        drawText(gc, labelStart, top, height1, fontColor, defHeight, labelText, isSelected);

        gc.setFont(noteFont);
        // The note font is selected only now, so the key text above is drawn in the default font.
        drawText(gc, separatorStart + countAreaWidth + 2, top, height1, fontColor, noteTextHeight, label, isSelected);
      } finally {
        gc.setBackground(oldBG);
        gc.setForeground(oldFG);
      }
    }

    return right;
  }

  /**
   * The parameter named valueAttribute is ignored; this.valueAttribute selects the field, so the
   * outline color comes from the key attribute paired with the value attribute given at
   * construction.
   */
  @Override
  @Nullable
  protected Color resolveColor(@NotNull final Attribute valueAttribute, @NotNull final GraphStyle graphicStyle) {
    return graphicStyle.colorOf(getAttribute(), this.valueAttribute);
  }
}
