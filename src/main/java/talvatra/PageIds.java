package talvatra;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

/**
 * Action ids and the menus of the compare-URLs dialog: file, view and window.
 */
public final class PageIds {
    public static final ActionId DEFAULT_ACTION = ActionIds.OPEN;
    public static final ActionId COMPARE = ActionIds.COMPARE;
    public static final ActionId TOGGLE = ActionIds.FILTER_SUBDIRECTORIES;
    public static final ActionId DIRECTORIES = ActionIds.SHOW_DIRECTORIES;
    public static final ActionId FILES = ActionIds.SHOW_FILES;

    private final MenuModelImpl actions = new MenuModelImpl();
    private final MenuTree menus = new MenuTree();

    public PageIds(Context context) {
        menus.add(createFileMenu(actions, context));
        menus.add(createViewMenu(actions, context));
        menus.add(createWindowMenu(actions, context));
        menus.build();
    }

    public MenuModel getDefaultPage() {
        return actions;
    }

    /**
     * Installs the menus in the window, bound to the dialog's actions and the window's handlers.
     */
    public void setInput(PanelContext panel, Window window) {
        HandlerRegistry handlers = new HandlerRegistry();
        window.registerHandlers(handlers);
        menus.install(panel, handlers, window.getShell());
    }

    private MenuModel2 createFileMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getFile());
        menu.addAction(COMPARE, context, buildContext)
                .setIconLabels(Icons.getCompareIcon(), "Compare", "Compare the selected file.");
        menu.addSeparator();
        WindowActions.addFileMenuItems(menu, buildContext, context);
        return menu;
    }

    private MenuModel2 createViewMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getView());
        menu.addAction(TOGGLE, context, buildContext);
        WindowActions.addViewItems(menu, buildContext, context);
        return menu;
    }

    private MenuModel2 createWindowMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
        WindowActions.addWindowMenuItems(menu, buildContext, context);
        menu.addAction(DIRECTORIES, "Directories", buildContext);
        menu.addAction(FILES, "Files", buildContext);
        return menu;
    }
}
