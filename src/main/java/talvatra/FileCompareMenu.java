/*
 * Builds the menus of the file compare window. The constructor adds the File, change set, View,
 * Edit and Window menus to a MenuTree in that order, all built against one shared action model,
 * and then builds the tree. getActions exposes that model, and execute installs the built menus
 * into a panel using the handlers the window registers.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

// Menu for compare results of files.
public final class FileCompareMenu {
    public static final ActionId FILE_COMPARE = ActionId.of("file-compare");

    /**
     * Passed to every menu builder as its MenuBuildContext, and returned by getActions.
     */
    private final MenuModelImpl actions = new MenuModelImpl();
    private final MenuTree menus = new MenuTree();

    public FileCompareMenu(Context context) {
        menus.add(createCompareMenu(actions, context));
        menus.add(createChangesMenu(actions, context));
        menus.add(createRefreshMenu(actions, context));
        menus.add(createViewMenu(actions, context));
        menus.add(createWindowsMenu(actions, context));
        // build runs only after all five menus have been added.
        menus.build();
    }

    public MenuModel getActions() {
        return actions;
    }

    public void execute(PanelContext panel, Window window) {
        // A fresh registry is created on each call and filled by the window before install. The
        // menu items are therefore wired to that window's handlers and installed with its shell.
        HandlerRegistry handlers = new HandlerRegistry();
        window.registerHandlers(handlers);
        menus.install(panel, handlers, window.getShell());
    }

    private MenuModel2 createCompareMenu(
            MenuBuildContext buildContext, Context context) {
        MenuModel2 m = new MenuModel2(MenuNames.getFile());
        // The FILE_COMPARE action leads the File menu, followed by a separator and the standard
        // file items.
        m.addAction(FILE_COMPARE, context, buildContext)
                .setIconLabels(Icons.getCompareIcon(), "Compare", "Compare the selected file.");

        m.addSeparator();
        WindowActions.addFileMenuItems(m, buildContext, context);

        return m;
    }

    private MenuModel2 createChangesMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 m = new MenuModel2(MenuNames.getChangeSet());

        ChangesMenuActions.addChanges(m, buildContext, context);

        m.addSeparator();
        CommonMenuActions.addCommonChanges(m, buildContext, context);

        return m;
    }

    private MenuModel2 createRefreshMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 m = new MenuModel2(MenuNames.getView());
        // The View menu opens with the refresh action. The standard view items and common refresh
        // items follow, then a separator and the refresh tools for changes.
        m.addAction(com.miratra.talvatra.ActionIds.REFRESH, context, buildContext)
                .setIconLabels(Icons.getRefreshIcon(), "Refresh", "Refresh the file changes and rebuild the report.");

        m.addSeparator();
        WindowActions.addViewItems(m, buildContext, context);

        CommonMenuActions.addCommonRefresh(m, buildContext, context);

        m.addSeparator();
        ChangesMenuActions.addRefreshTools(m, buildContext, context);

        return m;
    }

    private MenuModel2 createViewMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 m = new MenuModel2(MenuNames.getEdit());
        EditMenuActions.addEditItems(m, buildContext, context);

        m.addSeparator();

        ChangesMenuActions.addEditItems(m, buildContext, context);

        return m;
    }

    private MenuModel2 createWindowsMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 m = new MenuModel2(MenuNames.getWindow());
        WindowActions.addWindowMenuItems(m, buildContext, context);

        // The "windows" label closes the Window menu, after the standard window items.
        m.addLabel("windows");

        return m;
    }
}
