package talvatra;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * An action on the selected item of an editable list, such as moving it up or down: enabled while
 * a single item is selected, and following the selection once initialized.
 */
abstract class ListItemAction extends ItemListController {
    private static final Map<ButtonImage, Image> ARROWS = new EnumMap<>(ButtonImage.class);

    @NotNull
    private final ListModel list;

    protected ListItemAction(@NotNull final CompareItem selection, @NotNull final ListModel list) {
        super(selection);
        this.list = list;
    }

    /**
     * Starts following the selection; subclasses call it once they are set up.
     */
    protected final void init() {
        initialize();
    }

    protected final void setText(@NotNull final String text) {
        setName(text);
    }

    /**
     * Shows the arrow on the action's button.
     */
    protected final void setImage(@NotNull final ButtonImage image) {
        setImage(arrow(image));
    }

    /**
     * Gives the list data as it is now.
     */
    @NotNull
    protected final Supplier<ListData> getDataSource() {
        return () -> list;
    }

    /**
     * The table that shows the list, to select an item in.
     */
    @NotNull
    protected final TableWrapper getPresenter() {
        return list.getTable();
    }

    /**
     * Whether the selected item may move: the list is enabled and exactly one item is selected.
     */
    protected boolean canMove(@NotNull final CompareItem selection) {
        return selection.isEnabled() && selection.size() == 1;
    }

    /**
     * Whether the action may run on the selection, given as the CompareItem.
     */
    protected abstract boolean canExecute(@NotNull Object selection);

    @Override
    protected final boolean isRunnable(@NotNull final Object selection) {
        return canExecute(selection);
    }

    /**
     * A 16x16 arrow pointing up or down, drawn once per display lifetime.
     */
    @NotNull
    private static synchronized Image arrow(@NotNull final ButtonImage direction) {
        return ARROWS.computeIfAbsent(direction, d -> {
            final Display display = Display.getDefault();
            final Image image = new Image(display, 16, 16);
            final GC gc = new GC(image);
            try {
                gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
                gc.fillRectangle(0, 0, 16, 16);
                gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
                gc.fillPolygon(d == ButtonImage.UP ? new int[] {8, 4, 13, 11, 3, 11} : new int[] {3, 5, 13, 5, 8, 12});
            } finally {
                gc.dispose();
            }
            return image;
        });
    }
}
