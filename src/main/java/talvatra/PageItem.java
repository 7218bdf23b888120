package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a settings dialog's page tree: a page with its controls, or a category that only
 * groups the pages below it.
 */
public final class PageItem {

    @NotNull
    private final TreeItem treeItem;
    @Nullable
    private final Control control;

    PageItem(@NotNull TreeItem treeItem, @Nullable Control control) {
        this.treeItem = treeItem;
        this.control = control;
        treeItem.setData(this);
    }

    @NotNull
    TreeItem getTreeItem() {
        return treeItem;
    }

    /**
     * The page's controls; for a category those of its first page, or null while it has none.
     */
    @Nullable
    Control getControl() {
        if (control != null || treeItem.getItemCount() == 0) {
            return control;
        }
        return ((PageItem) treeItem.getItem(0).getData()).getControl();
    }
}
