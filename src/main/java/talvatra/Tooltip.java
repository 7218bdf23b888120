package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rich text tooltip of a control: when the pointer rests on the control, the handler is asked for
 * the content at that position, which then shows in a small popup below the pointer.
 */
public final class Tooltip {

    @NotNull
    private final Control control;
    @Nullable
    private final Integer width;
    private int timeout = 5000;
    private int verticalOffset;
    @Nullable
    private Consumer<Point> handler;
    @Nullable
    private Point hoverPosition;
    @Nullable
    private Shell popup;

    public Tooltip(@NotNull final Control control) {
        this(control, null);
    }

    /**
     * A width wraps the content to that many pixels; null sizes the popup to the content.
     */
    public Tooltip(@NotNull final Control control, @Nullable final Integer width) {
        this.control = control;
        this.width = width;

        control.addListener(SWT.MouseHover, event -> {
            hoverPosition = new Point(event.x, event.y);
            if (handler != null) {
                handler.accept(hoverPosition);
            }
        });
        control.addListener(SWT.MouseMove, event -> hide());
        control.addListener(SWT.MouseExit, event -> hide());
        control.addListener(SWT.MouseDown, event -> hide());
        control.addListener(SWT.Dispose, event -> hide());
    }

    /**
     * Writes a row label, e.g. "Revision: ", in the current style and switches back to the plain
     * style for the value that follows.
     */
    public static void addLabel(@NotNull final String label, @NotNull final Menu2 builder) {
        builder.append(label + ": ");
        builder.addLineBreaks(0);
    }

    /**
     * How long a shown tooltip stays, in milliseconds.
     */
    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    /**
     * Distance in pixels between the pointer and the top of the popup.
     */
    public void setVerticalOffset(final int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Called with the pointer position, relative to the control, whenever the pointer rests; it
     * answers through setContent.
     */
    public void setHandler(@Nullable final Consumer<Point> handler) {
        this.handler = handler;
    }

    /**
     * Shows the content at the last resting position; null hides the tooltip.
     */
    public void setContent(@Nullable final StyledText2 content) {
        hide();
        if (content == null || hoverPosition == null || control.isDisposed()) {
            return;
        }

        final Display display = control.getDisplay();
        final Shell shell = new Shell(control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
        shell.setLayout(new FillLayout());
        final StyledText text = new StyledText(shell, width != null ? SWT.READ_ONLY | SWT.WRAP : SWT.READ_ONLY);
        text.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        text.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        text.setMargins(4, 2, 4, 2);
        content.applyTo(text);

        final Point size = shell.computeSize(width != null ? width : SWT.DEFAULT, SWT.DEFAULT);
        final Point location = control.toDisplay(hoverPosition.x, hoverPosition.y + verticalOffset);
        shell.setBounds(location.x, location.y, size.x, size.y);
        shell.setVisible(true);
        popup = shell;

        display.timerExec(timeout, () -> {
            if (popup == shell) {
                hide();
            }
        });
    }

    private void hide() {
        if (popup != null) {
            if (!popup.isDisposed()) {
                popup.dispose();
            }
            popup = null;
        }
    }
}
