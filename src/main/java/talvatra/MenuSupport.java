package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The menus of a project window: the actions its menus are built from, and the context menu of its
 * item table, which the keyboard can open as well.
 */
public final class MenuSupport {

    @NotNull
    private final PanelContext menuContext;
    @NotNull
    private final ItemTable table;
    @NotNull
    private final MenuContributor contextMenu;

    public MenuSupport(@NotNull PanelContext menuContext, @NotNull ItemTable table, @NotNull MenuContributor contextMenu) {
        this.menuContext = menuContext;
        this.table = table;
        this.contextMenu = contextMenu;
    }

    /**
     * The window's actions by id, which the menus are built from.
     */
    @NotNull
    public PanelContext getMenuContext() {
        return menuContext;
    }

    /**
     * The action that opens the item table's context menu at the mouse pointer.
     */
    @NotNull
    public AbstractProgressTask createContextMenuAction() {
        return new AbstractProgressTask() {
            @Override
            protected void execute() {
                final Point location = Display.getCurrent().getCursorLocation();
                table.showPopupMenu(contextMenu::fillMenu, location.x, location.y);
            }
        };
    }
}
