package talvatra;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a context menu that a {@link ContextMenuHandler} fills, at a point in display coordinates.
 */
final class PopupHelper {

    private PopupHelper() {
    }

    public static void showMenu(@NotNull ContextMenuHandler handler, int x, int y, @NotNull Control control) {
        showMenu(handler, new Point(x, y), control);
    }

    public static void showMenu(@NotNull ContextMenuHandler handler, @NotNull Point location, @NotNull Control control) {
        final Menu menu = new Menu(control);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuShown(MenuEvent e) {
                handler.menuAboutToShow(menu, location);
            }

            @Override
            public void menuHidden(MenuEvent e) {
                handler.menuHidden(menu);
                // The selected item's event arrives after the menu hides, so the menu is disposed later.
                menu.getDisplay().asyncExec(() -> {
                    if (!menu.isDisposed()) {
                        menu.dispose();
                    }
                });
            }
        });
        menu.setLocation(location);
        menu.setVisible(true);
    }
}
