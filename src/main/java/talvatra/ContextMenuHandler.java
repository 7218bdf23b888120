package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fills a popup menu each time it is shown.
 */
public interface ContextMenuHandler {
    /**
     * Adds the items to the menu, which is empty and about to show at the location.
     */
    void menuAboutToShow(@NotNull Menu menu, @Nullable Point location);

    /**
     * Called once the menu is hidden; handlers that keep nothing for a shown menu have nothing to
     * release.
     */
    default void menuHidden(@NotNull Menu menu) {
    }

    /**
     * A handler that lets the filler add the items through a menu sink.
     */
    @NotNull
    static ContextMenuHandler of(@NotNull final Consumer<MenuSink> filler) {
        return (menu, location) -> {
            final MenuBuilder2 builder = new MenuBuilder2(() -> menu);
            filler.accept(sinkOf(builder));
            builder.flush();
        };
    }

    private static MenuSink sinkOf(@NotNull final MenuBuilder2 builder) {
        return new MenuSink() {
            private boolean empty = true;

            @Override
            public void add(@NotNull final AbstractProgressTask action) {
                builder.addItem(action);
                empty = false;
            }

            @Override
            public void addDefaultItem(@NotNull final AbstractProgressTask action) {
                add(action);
                final Menu menu = builder.getMenu();
                menu.setDefaultItem(menu.getItem(menu.getItemCount() - 1));
            }

            @Override
            public void addSecondary(@NotNull final AbstractProgressTask action) {
                add(action);
            }

            @Override
            public void addLabel(@NotNull final String text) {
                builder.addDisabledItem(text);
                empty = false;
            }

            @Override
            public void addSeparator() {
                builder.markSeparatorPending();
            }

            @Override
            public boolean isEmpty() {
                return empty;
            }

            /**
             * The submenu appears only once something is added to it.
             */
            @NotNull
            @Override
            public MenuSink addSubMenu(@NotNull final String name) {
                empty = false;
                return sinkOf(builder.addSubmenu(name));
            }
        };
    }
}
