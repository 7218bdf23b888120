package talvatra;

import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column of the merge's files without a title that marks the files whose merge conflicts with a
 * warning icon.
 */
public final class StatusIconProvider extends LabelProvider<Object> {
    public StatusIconProvider() {
        super(null);
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        return "";
    }

    @Override
    public void fillItem(@NotNull final TableItem item, final int columnIndex, @Nullable final Object row) {
        item.setText(columnIndex, "");
        item.setImage(columnIndex, row != null && StateColumn.isConflicting((MergeItem) row) ? ApplicationContext.getInstance().getWarningImage() : null);
    }
}
