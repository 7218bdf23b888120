package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Shows context menus that are filled when they are asked for.
 */
public final class PopupMenus {
    private PopupMenus() {
    }

    /**
     * Fills a new context menu of the control and shows it at the point in display coordinates; an
     * empty menu is not shown. The menu is disposed once it has closed.
     */
    public static void show(@NotNull Consumer<MenuSink> filler, int x, int y, @NotNull Control control) {
        final Menu menu = new Menu(control);
        final SwtMenuSink sink = new SwtMenuSink(menu);
        filler.accept(sink);
        if (menu.getItemCount() == 0) {
            menu.dispose();
            return;
        }
        menu.setLocation(x, y);
        // The chosen item's event arrives before the menu is disposed.
        menu.addListener(SWT.Hide, event -> menu.getDisplay().asyncExec(menu::dispose));
        menu.setVisible(true);
    }

    /**
     * Fills an SWT menu; separators are added only between items.
     */
    private static final class SwtMenuSink implements MenuSink {
        @NotNull
        private final Menu menu;
        private boolean separatorPending;

        SwtMenuSink(@NotNull Menu menu) {
            this.menu = menu;
        }

        @Override
        public void add(@NotNull AbstractProgressTask action) {
            flushSeparator();
            ImageBuilder.createItem(action, menu);
        }

        @Override
        public void addDefaultItem(@NotNull AbstractProgressTask action) {
            flushSeparator();
            menu.setDefaultItem(ImageBuilder.createItem(action, menu));
        }

        @Override
        public void addSecondary(@NotNull AbstractProgressTask action) {
            // A context menu has no modifier variants; the primary item stays.
        }

        @Override
        public void addLabel(@NotNull String text) {
            flushSeparator();
            final MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText(text);
            item.setEnabled(false);
        }

        @Override
        public void addSeparator() {
            separatorPending = menu.getItemCount() > 0;
        }

        @Override
        public boolean isEmpty() {
            return menu.getItemCount() == 0;
        }

        @NotNull
        @Override
        public MenuSink addSubMenu(@NotNull String name) {
            flushSeparator();
            final MenuItem item = new MenuItem(menu, SWT.CASCADE);
            item.setText(name);
            final Menu submenu = new Menu(menu);
            item.setMenu(submenu);
            return new SwtMenuSink(submenu);
        }

        private void flushSeparator() {
            if (separatorPending) {
                new MenuItem(menu, SWT.SEPARATOR);
                separatorPending = false;
            }
        }
    }
}
