/*
 * Base for cells that paint an attribute's text in a rounded box. It keeps the attribute, text,
 * row and optional style, and turns them into nullable colors that subclasses check before
 * drawing. It also offers static painters for the box and for a plain label; subclasses change the
 * outline color by overriding resolveColor.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class ValueCell extends BaseCell {
  private final Attribute attribute;
  private final String text;
  private final CommitRow context;
  /**
   * May be null, in which case every color helper here returns null.
   */
  private final CellState style;

  public static int paintLabel(
    final int left,
    final int top,
    final int height,
    final GC gc,
    final String label,
    final @Nullable Color foreColor,
    final @Nullable Color backColor,
    final Color fontColor,
    final boolean isSelected,
    final int lastX) {
    final int width = textWidth(label, gc, lastX);
    final int fh = gc.getFontMetrics().getHeight();

    final int lbl = left + 2 + 1;
    final int right = left + 2 + width + 2;
    // Only the two box colors are checked; when either is null nothing is drawn, yet the width is
    // still returned.
    if (foreColor != null && backColor != null) {

      final int realTop = topOf(top);
      final int height1 = heightOf(height);

      paintRoundedBox(left, right, realTop, height1, foreColor, backColor, 0, 0, null, gc);

      drawText(gc, lbl, top, height1, fontColor, fh, label, isSelected, lastX);
    }
    return right;
  }

  protected static void paintRoundedBox(
    final int left,
    final int right,
    final int realTop,
    final int height1,
    final Color foreColor,
    final Color backColor,
    final int markPos,
    final int markWidth,
    final @Nullable Color markColor,
    final GC gc) {
    // The corner radius is 4 below 24 pixels of height and 6 from there up. The fill is one pixel
    // taller than the outline, and the mark strip is filled last so it covers the outline there.
    // The gc colors are left changed for the caller to restore.
    final int rad = height1 < 24 ? 4 : 6;
    gc.setBackground(backColor);
    gc.setForeground(foreColor);
    gc.fillRoundRectangle(left, realTop, right - left, height1 + 1, rad, rad);
    gc.drawRoundRectangle(left, realTop, right - left, height1, rad, rad);

    if (markWidth > 0) {
      gc.setBackground(markColor != null ? markColor : foreColor);
      gc.fillRoundRectangle(markPos, realTop, markWidth, height1 + 1, rad, rad);
    }
  }

  protected ValueCell(
    @NotNull final Attribute attribute, @NotNull final String text, @NotNull final CommitRow context, @Nullable final CellState style,
    final int insets) {
    super(context, insets);
    this.attribute = attribute;
    this.text = text;
    this.context = context;
    this.style = style;
  }

  @Nullable
  protected final Color attributeColor() {
    return colorFor(attribute);
  }

  @Nullable
  protected final Color colorFor(final Attribute attribute) {
    // The color is looked up from the row, the given attribute and the style's own attribute.
    return style != null ? style.graphicStyle.colorOf(context, attribute, style.attribute) : null;
  }

  @Nullable
  protected final Color outlineColor() {
    return style != null ? resolveColor(attribute, style.graphicStyle) : null;
  }

  /**
   * Default outline lookup, which pairs the attribute with no second attribute; KeyEqualsCell
   * overrides it.
   */
  @Nullable
  protected Color resolveColor(@NotNull final Attribute attribute, @NotNull final GraphStyle graphicStyle) {
    return graphicStyle.colorOf(attribute, null);
  }

  @Nullable
  protected final Color accentColor() {
    return style != null ? style.graphicStyle.accent() : null;
  }

  @NotNull
  public final Attribute getAttribute() {
    return attribute;
  }

  @NotNull
  protected final String getText() {
    return text;
  }

  protected final boolean isEnabled() {
    return attribute.enabled();
  }
}
