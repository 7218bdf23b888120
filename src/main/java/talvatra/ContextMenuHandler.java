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
            filler.accept(new ContextMenu(builder));
            builder.flush();
        };
    }
}
