package talvatra;

import com.miratra.talvatra.MenuNames;

/**
 * Menus of a window showing one file of a repository: saving it and choosing its encoding.
 */
public final class FileService {
    private final MenuModelImpl actions = new MenuModelImpl();
    private final MenuTree menus = new MenuTree();

    public FileService(Context context) {
        menus.add(createFileMenu(actions, context));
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
        menu.addAction(AbstractCommandSet.saveFileAs, context, buildContext);
        menu.addAction(RepositoryBrowserActions.setEncodingKey, context, buildContext);
        menu.addSeparator();
        WindowActions.addFileMenuItems(menu, buildContext, context);
        return menu;
    }

    private MenuModel2 createWindowMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
        WindowActions.addWindowMenuItems(menu, buildContext, context);
        return menu;
    }
}
