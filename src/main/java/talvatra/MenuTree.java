package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The menus of a window's menu bar, in bar order; once built, it is installed into a shell with the
 * window's actions and the handlers that fill placeholder labels.
 */
public final class MenuTree {
    private final MenuModel2 root = new MenuModel2("");
    private boolean built;

    public MenuTree() {
    }

    /**
     * Appends a menu to the bar; menus can only be added before build.
     */
    public void add(@NotNull final MenuModel2 menu) {
        Preconditions.check(!built, "Menu tree is already built");
        root.addSubmenu(menu);
    }

    /**
     * Ends the building of the tree; after it, it can be installed and visited.
     */
    public void build() {
        built = true;
    }

    public void accept(@NotNull final MenuVisitor visitor) {
        root.accept(visitor);
    }

    /**
     * Replaces the shell's menu bar by one built from this tree, with the panel's actions and the
     * handlers for the placeholder labels.
     */
    public void install(@NotNull final PanelContext panel, @NotNull final HandlerRegistry handlers, @NotNull final Shell shell) {
        Preconditions.check(built, "Menu tree is not built yet");
        final Menu oldBar = shell.getMenuBar();
        final Menu bar = new Menu(shell, SWT.BAR);
        new MenuBuilderVisitor(panel, handlers, new ItemRenderer(), () -> bar).visit(root);
        shell.setMenuBar(bar);
        if (oldBar != null) {
            oldBar.dispose();
        }
    }
}
