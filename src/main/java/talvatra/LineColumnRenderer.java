package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ruler of an annotate view that shows the line numbers beside the text, scrolling with it.
 */
public class LineColumnRenderer {
    private static final int MARGIN = 4;

    @NotNull
    protected final ColorScheme colorScheme;
    @NotNull
    private final Canvas canvas;
    @Nullable
    private LineSource source;
    private boolean verboseMode;
    private final Listener repaint;

    public LineColumnRenderer(@NotNull final ColorScheme colorScheme, @NotNull final Composite rulerParent) {
        this.colorScheme = colorScheme;
        this.canvas = new Canvas(rulerParent, SWT.NONE);
        this.repaint = event -> canvas.redraw();
        canvas.addPaintListener(event -> paint(event.gc));
    }

    /**
     * Follows the view's text with the new annotation; in verbose mode (dark text colours) the
     * ruler takes the scheme's background.
     */
    public void update(@NotNull final AnnotateResult result, final boolean verboseMode, @NotNull final AnnotateView2 view) {
        final LineSource newSource = view.getLineSource();
        if (source != newSource) {
            final StyledText text = newSource.getTextWidget();
            text.getVerticalBar().addListener(SWT.Selection, repaint);
            text.addListener(SWT.Resize, repaint);
            text.addListener(SWT.KeyDown, repaint);
            text.addListener(SWT.MouseWheel, repaint);
            source = newSource;
        }
        this.verboseMode = verboseMode;
        final GC gc = new GC(canvas);
        try {
            int width = 0;
            final StyledText text = source.getTextWidget();
            for (int line = 0; line < text.getLineCount(); line++) {
                width = Math.max(width, gc.textExtent(getText(line)).x);
            }
            canvas.setLayoutData(new RowData(width + 2 * MARGIN, SWT.DEFAULT));
        } finally {
            gc.dispose();
        }
        canvas.getParent().getParent().layout(true, true);
        canvas.redraw();
    }

    /**
     * The text the ruler shows beside the line: its number.
     */
    @NotNull
    protected String getText(final int line) {
        return Integer.toString(line + 1);
    }

    public void dispose() {
        if (source != null && !source.getTextWidget().isDisposed()) {
            final StyledText text = source.getTextWidget();
            text.getVerticalBar().removeListener(SWT.Selection, repaint);
            text.removeListener(SWT.Resize, repaint);
            text.removeListener(SWT.KeyDown, repaint);
            text.removeListener(SWT.MouseWheel, repaint);
        }
        canvas.dispose();
    }

    private void paint(@NotNull final GC gc) {
        final Point size = canvas.getSize();
        gc.setBackground(verboseMode || source == null ? colorScheme.getBackgroundColor() : source.getDefaultBackground());
        gc.fillRectangle(0, 0, size.x, size.y);
        if (source == null) {
            return;
        }
        final StyledText text = source.getTextWidget();
        gc.setFont(text.getFont());
        gc.setForeground(text.getForeground());
        for (int line = text.getTopIndex(); line < text.getLineCount(); line++) {
            final int y = text.getLinePixel(line);
            if (y > size.y) {
                break;
            }
            gc.drawString(getText(line), MARGIN, y, true);
        }
    }
}
