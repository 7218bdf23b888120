/*
 * List control for context-menu entries that labels each row by the entry's name and keeps a
 * reference to the page that created it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class ContextMenuList extends ItemListControl {
    final ContextMenusPage owner;

    ContextMenuList(ContextMenusPage contextMenusPage, String s, Composite composite) {
        super(s, composite);
        owner = contextMenusPage;
    }

    @NotNull
    protected String textOf(@NotNull ContextMenuItem item)
    {
        String s = item.name;
        return s;
    }

    /**
     * Every item must be a ContextMenuItem; the cast throws ClassCastException for an object of
     * any other type.
     */
    @Override
    @NotNull
    protected String getLabel(@NotNull Object obj)
    {
        return textOf((ContextMenuItem)obj);
    }
}
