package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Paints the right margin of a text widget, repaints it when the widget is resized and releases
 * the painter's font when the widget is disposed.
 */
final class RightMarginListener implements Listener {
    @NotNull
    private final RightMarginPainter painter;
    @NotNull
    private final StyledText textWidget;

    RightMarginListener(@NotNull final RightMarginPainter painter, @NotNull final StyledText textWidget) {
        this.painter = painter;
        this.textWidget = textWidget;
    }

    @Override
    public void handleEvent(final Event event) {
        switch (event.type) {
            case SWT.Paint -> {
                // Colors may be created from the first paint on, when the widget's colors are final.
                if (!painter.colorsEnabled) {
                    painter.colorsEnabled = true;
                    painter.updateLineBackgrounds();
                }
                painter.paintMargin(event.gc);
            }
            case SWT.Resize -> textWidget.redraw();
            case SWT.Dispose -> painter.resetFont();
            default -> {
            }
        }
    }
}
