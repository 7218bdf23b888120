package talvatra;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.MenuNames;

/**
 * Menus of a detached panel window: the directories panel, or the change-set panel.
 */
public final class PanelFactory {
    private final MenuModelImpl actions = new MenuModelImpl();
    private final MenuTree menus = new MenuTree();

    public PanelFactory(boolean changeSet, Context context) {
        menus.add(createFileMenu(actions, context));
        menus.add(createViewMenu(changeSet, actions, context));
        menus.add(createWindowMenu(actions, context));
        menus.build();
    }

    public MenuModel getActions() {
        return actions;
    }

    public void execute(PanelContext panel, Window window) {
        HandlerRegistry handlers = new HandlerRegistry();
        window.registerHandlers(handlers);
        menus.install(panel, handlers, window.getShell());
    }

    private MenuModel2 createFileMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getFile());
        WindowActions.addFileMenuItems(menu, buildContext, context);
        return menu;
    }

    /**
     * The change-set panel refreshes its change sets; the directories panel its directories.
     */
    private MenuModel2 createViewMenu(boolean changeSet, MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getView());
        menu.addAction(changeSet ? ActionIds.CHANGES_REFRESH : ActionIds.REFRESH, context, buildContext);
        WindowActions.addViewItems(menu, buildContext, context);
        return menu;
    }

    private MenuModel2 createWindowMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
        WindowActions.addWindowMenuItems(menu, buildContext, context);
        return menu;
    }
}
