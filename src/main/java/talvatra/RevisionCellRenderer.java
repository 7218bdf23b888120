/*
 * Draws the revisions column of a tree table. Each RevisionNode is indented one step per depth,
 * gets an expand/collapse box if it has children, and is followed by its revision text. measure
 * and paint share the indent step from computeStep. paint records each drawn box in a map that
 * getBounds returns, so getBounds only knows nodes that were painted while they had children. The
 * Object overloads cast to RevisionNode and delegate.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionCellRenderer extends AbstractCellRenderer {
    private final LogListModel settingsStore;
    /**
     * Holds box bounds per node from the most recent paint; a node painted as a leaf is removed.
     */
    private final Map rectangles = new HashMap();

    public RevisionCellRenderer(@NotNull LogListModel settingsStore) {
        super(LogStrings2.revisionsLabel());
        if (settingsStore == null) {
            throwNullArgument(0);
        }

        this.settingsStore = settingsStore;
    }

    @NotNull
    public String getText(@NotNull RevisionNode node) {
        if (node == null) {
            throwNullArgument(1);
        }

        String result = this.getLabel(node);
        if (result == null) {
            throwNullArgument(2);
        }

        return result;
    }

    public void measure(@NotNull Event event, @NotNull RevisionNode node) {
        if (event == null) {
            throwNullArgument(3);
        }

        if (node == null) {
            throwNullArgument(4);
        }

        Point metrics = event.gc.stringExtent(this.getLabel(node));
        // The width reserves one step per depth level, plus one step for the box column, plus the
        // text width. For example, step 13, depth 2 and a text width of 40 give 13*3+40 = 79. The
        // height only ever grows.
        event.width = this.computeStep(event.gc.getFontMetrics()) * (node.getDepth() + 1) + metrics.x;
        event.height = Math.max(metrics.y, event.height);
    }

    public void paint(@NotNull Event event, @NotNull RevisionNode node) {
        if (event == null) {
            throwNullArgument(5);
        }

        if (node == null) {
            throwNullArgument(6);
        }

        String label = this.getLabel(node);
        FontMetrics metrics = event.gc.getFontMetrics();
        int height = metrics.getHeight();
        int step = this.computeStep(metrics);
        int x = event.x + step * node.getDepth();
        int y;
        if (node.getChildren().size() > 0) {
            // expand/collapse box: a minus sign, plus a vertical bar when collapsed
            y = metrics.getAscent() / 2 * 2;
            // Centers the box vertically in the row, or places it at the row top when the row is
            // shorter than the box.
            int startY = event.y + Math.max(0, (event.height - y) / 2);
            event.gc.drawRectangle(x, startY, y, y);
            this.rectangles.put(node, new Rectangle(x, startY, y, y));
            int mid = startY + y / 2;
            event.gc.drawLine(x + 2, mid, x + y - 2, mid);
            // The collapsed state is read from the LogListModel passed to the constructor.
            if (!this.settingsStore.isExpanded(node)) {
                int midX = x + y / 2;
                event.gc.drawLine(midX, startY + 2, midX, startY + y - 2);
            }
        } else {
            this.rectangles.remove(node);
        }

        // y is reused here as the text's top edge, centered the same way as the box.
        y = event.y + Math.max(0, (event.height - height) / 2);
        // The text starts one step to the right of the box column, which matches the width that
        // measure reserves.
        event.gc.drawString(label, x + step, y, true);
    }

    @Nullable
    public Rectangle getBounds(@NotNull RevisionNode node) {
        if (node == null) {
            throwNullArgument(7);
        }

        return (Rectangle)this.rectangles.get(node);
    }

    private int computeStep(FontMetrics metrics) {
        // For example, an ascent of 10 and a height of 13 give max(12, 13) = 13.
        return Math.max(metrics.getAscent() * 6 / 5, metrics.getHeight());
    }

    private String getLabel( RevisionNode node ) {
        return String.valueOf( node.getLogEntry().getRevisionText() );
    }

    @Override
    public void paint( @NotNull Event event, @NotNull Object value ) {
        this.paint( event, (RevisionNode) value );
    }

    @Override
    public void measure( @NotNull Event event, @NotNull Object value ) {
        this.measure( event, (RevisionNode) value );
    }

    @Override
    @NotNull
    public String getText( @NotNull Object value ) {
        return this.getText( (RevisionNode) value );
    }

    /**
     * Index 2 means getText got a null label and raises IllegalStateException. Indexes 4 and 6 are
     * the node parameter, named "1". Every other index names the first parameter, "0".
     */
    private static void throwNullArgument( int errorIndex ) {
        String template;
        int argumentCount;
        switch( errorIndex ) {
            case 2:
                template = "@NotNull method must not return null";
                break;
            default:
                template = "Argument %s for @NotNull parameter must not be null";
        }

        switch( errorIndex ) {
            case 2:
                argumentCount = 0;
                break;
            default:
                argumentCount = 1;
        }

        Object[] arguments = new Object[argumentCount];
        switch( errorIndex ) {
            case 2:
                break;
            case 4:
            case 6:
                arguments[0] = "1";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format( template, arguments );
        RuntimeException exception;
        switch( errorIndex ) {
            case 2:
                exception = new IllegalStateException( message );
                break;
            default:
                exception = new IllegalArgumentException( message );
        }

        throw exception;
    }
}
