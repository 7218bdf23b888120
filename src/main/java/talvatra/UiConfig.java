/*
 * Persists menu and tool bar layouts in "ui-config.yml": three popup menus and a tool bar, each
 * loaded from its own store key or else built from the ActionMenuController defaults. applyVersion
 * compares a stored "version" boolean with the edition's availability. When the two differ it
 * replaces all four with defaults, saving the menus and rebuilding the tool bar. It always records
 * the current value for the next comparison.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionMenuController;

public final class UiConfig extends BaseCache {

    public static UiConfig create(@NotNull final Path directory, final StoreFormat format, @NotNull final Set options) {
        return new UiConfig(directory.resolve("ui-config.yml"), format, options);
    }

    private MenuModel2 directoryPopupMenu;
    private MenuModel2 changeSetPopupMenu;
    private MenuModel2 filePopupMenu;
    private MenuSpecBuilder toolBar;

    private UiConfig(final Path file, final StoreFormat format, final Set options) {
        super(file, format, options);
        // The method reference supplies the default menu when the store has nothing under the key.
        this.directoryPopupMenu = MenuModel2.loadOrCreate("directoryPopupMenu", this.store, ActionMenuController::directoryMenu);
        this.changeSetPopupMenu = MenuModel2.loadOrCreate("changeSetPopupMenu", this.store, ActionMenuController::changeSetMenu);
        this.filePopupMenu = MenuModel2.loadOrCreate("filePopupMenu", this.store, ActionMenuController::fileMenu);
        this.toolBar = MenuSpecBuilder.loadOrCreate("toolBar2", this.store, ActionMenuController::actionSpec);
    }

    public MenuModel2 getDirectoryPopupMenu() {
        return this.directoryPopupMenu;
    }

    public MenuModel2 getChangeSetPopupMenu() {
        return this.changeSetPopupMenu;
    }

    public MenuModel2 getFilePopupMenu() {
        return this.filePopupMenu;
    }

    public MenuSpecBuilder getToolBar() {
        return this.toolBar;
    }

    public void applyVersion(@NotNull final Edition edition) {
        final Boolean version = SettingsAccess.readBoolean("version", this.store);
        // A missing value (null) resets nothing; only a stored value that differs does, e.g.
        // stored true while the edition now reports false.
        if (version != null && version != edition.isAvailable()) {
            // Edition changed => reset the pre-defined menus and the tool bar
            this.directoryPopupMenu = ActionMenuController.directoryMenu();
            this.changeSetPopupMenu = ActionMenuController.changeSetMenu();
            this.filePopupMenu = ActionMenuController.fileMenu();
            // The new menus are saved right away; the tool bar key is removed instead, so
            // loadOrCreate falls back to the default spec.
            this.refreshMenus();
            this.store.remove("toolBar2");
            this.toolBar = MenuSpecBuilder.loadOrCreate("toolBar2", this.store, ActionMenuController::actionSpec);
        }
        // Written on every call, so the next call compares against this edition.
        this.store.setBoolean("version", edition.isAvailable());
    }

    /**
     * Saves each menu to the same child key it is loaded from in the constructor.
     */
    public void refreshMenus() {
        this.directoryPopupMenu.save(this.store.getChild("directoryPopupMenu"));
        this.changeSetPopupMenu.save(this.store.getChild("changeSetPopupMenu"));
        this.filePopupMenu.save(this.store.getChild("filePopupMenu"));
    }
}
