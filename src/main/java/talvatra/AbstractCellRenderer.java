package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column whose cells the subclass measures and paints itself; the cell text serves for
 * tooltips, copying and export only.
 */
public abstract class AbstractCellRenderer extends LabelProvider<Object> {
    protected AbstractCellRenderer(@Nullable final String title) {
        super(title);
    }

    @Override
    public abstract void measure(@NotNull Event event, @Nullable Object row);

    @Override
    public abstract void paint(@NotNull Event event, @Nullable Object row);

    /**
     * The cell gets no text, so that SWT draws nothing over what paint draws.
     */
    @Override
    public void fillItem(@NotNull final TableItem item, final int columnIndex, @Nullable final Object row) {
        item.setText(columnIndex, "");
    }
}
