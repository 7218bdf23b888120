/*
 * Draws a one-pixel vertical line at the margin column of a StyledText and tints lines longer than
 * that column. install wires a listener for paint, resize and dispose plus a content listener,
 * then computes the tints once. Both colours are blended lazily from the widget colours and only
 * while colorsEnabled is set; otherwise no line is drawn and lines get a null background. A column
 * below 10 or a disabled widget clears all tints instead.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RightMarginPainter {
	public static void install(@NotNull StyledText textWidget, FontSpec font, int marginColumn) {
		new RightMarginPainter(textWidget, font, marginColumn);
	}

	private final StyledText textWidget;
	/**
	 * While false, neither colour is created.
	 */
	boolean colorsEnabled;
	private Color stripeBackground;
	private Color marginColor;
	private final int marginColumn;
	private Font font;

	private RightMarginPainter(@NotNull StyledText textWidget, @NotNull FontSpec font, int marginColumn) {
		this.textWidget = textWidget;
		this.marginColumn = marginColumn;

		// The created font is owned here and disposed by setFont when replaced.
		setFont(font.create(textWidget.getDisplay()));

		RightMarginListener listener = new RightMarginListener(this, textWidget);

		textWidget.addListener(SWT.Paint, listener);
		textWidget.addListener(SWT.Dispose, listener);
		textWidget.addListener(SWT.Resize, listener);

		textWidget.getContent().addTextChangeListener(new MarginTextChangeListener(this));

		updateLineBackgrounds();
		textWidget.redraw();
	}

	/**
	 * The line's x is the client left edge plus average character width times the column, so
	 * 8-pixel characters at column 72 put it 576 pixels in.
	 */
	void paintMargin(GC destination) {
		if (!textWidget.isEnabled() || marginColumn < 10) return;

		Rectangle textArea = textWidget.getClientArea();
		int topPixel = textWidget.getTopPixel();
		double avgCharWidth = destination.getFontMetrics().getAverageCharacterWidth();

		Color backcolor = getMarginColor();
		if (backcolor == null) return;

		destination.setBackground(backcolor);

		// For a topPixel of zero or more this is the full client height, so the line starts at the
		// top.
		int height = Math.min(textArea.height + topPixel, textArea.height);
		if (height > 0) {
			destination.fillRectangle((int) (textArea.x + avgCharWidth * marginColumn), textArea.height - height, 1, height);
		}
	}

	@Nullable
	private Color getStripeBackground() {
		if (stripeBackground == null && colorsEnabled) {
			// Blends the background with red at 0.1, cached after the first call.
			stripeBackground = ColorMath.blend(textWidget.getBackground(), textWidget.getDisplay().getSystemColor(SWT.COLOR_RED), 0.1).toColor();
		}

		return stripeBackground;
	}

	@Nullable
	private Color getMarginColor() {
		if (marginColor == null && colorsEnabled) {
			marginColor = ColorMath.blend(textWidget.getBackground(), textWidget.getForeground(), 0.15).toColor();
		}

		return marginColor;
	}

	final void resetFont() {
		setFont(null);
	}

	/**
	 * The widget gets the new font before the old one is disposed, so it never holds a disposed
	 * font.
	 */
	private void setFont(@Nullable Font font) {
		textWidget.setFont(font);

		if (this.font != null) {
			this.font.dispose();
		}

		this.font = font;
	}

	final void updateLineBackgrounds() {
		if (marginColumn < 10 || !textWidget.isEnabled()) {
			clearLineBackgrounds();
		} else {
			int lineCount = textWidget.getLineCount();

			for (int i = 0; i < lineCount; i++) {
				// Strictly longer: at column 72 a 72-character line stays plain and a 73-character
				// line is tinted.
				if (textWidget.getLine(i).length() > marginColumn) {
					textWidget.setLineBackground(i, 1, getStripeBackground());
				} else {
					textWidget.setLineBackground(i, 1, null);
				}
			}
		}
	}

	/**
	 * Redraw is switched off only once, at the first real change, and the finally block turns it
	 * back on even if a call throws.
	 */
	private void clearLineBackgrounds() {
		boolean needsRedraw = false;

		try {
			if (textWidget.getStyleRanges(false).length > 0) {
				textWidget.setRedraw(false);
				needsRedraw = true;
				// Clears every style range before the per-line pass.
				textWidget.setStyleRanges(null, null);
			}

			int lineCount = textWidget.getLineCount();

			for (int i = 0; i < lineCount; i++) {
				if (textWidget.getLineBackground(i) != null) {
					if (!needsRedraw) {
						textWidget.setRedraw(false);
						needsRedraw = true;
					}

					textWidget.setLineBackground(i, 1, null);
				}
			}
		} finally {
			if (needsRedraw) {
				textWidget.setRedraw(true);
			}
		}
	}
}
