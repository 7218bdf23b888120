/*
 * Builds the File, View and Window menus into a MenuTree once, at construction. WindowActions
 * fills each menu with items bound to one shared MenuModelImpl, which is exposed through
 * getHandlers. register gathers a window's handlers into a fresh HandlerRegistry and installs the
 * tree for that window's shell.
 */
package talvatra;

import com.miratra.talvatra.MenuNames;

public final class PropertyRegistry {
  private final MenuModelImpl handlers = new MenuModelImpl();

  private final MenuTree dispatcher = new MenuTree();

  public PropertyRegistry(final Context context) {
    dispatcher.add(createBaseSetup(context));
    dispatcher.add(createMainSetup(context));
    dispatcher.add(createWindowsSetup(context));

    // build runs after all three menus are added, which fixes their order as File, View, Window.
    dispatcher.build();
  }

  public MenuModel getHandlers() {
    return handlers;
  }

  public void register(final PanelContext panelContext, final Window window) {
    // A new registry per call keeps the handlers of different windows apart.
    final HandlerRegistry registry = new HandlerRegistry();
    window.registerHandlers(registry);

    dispatcher.install(panelContext, registry, window.getShell());
  }

  private MenuModel2 createBaseSetup(final Context context) {
    final MenuModel2 menu = new MenuModel2(MenuNames.getFile());
    WindowActions.addFileMenuItems(menu, handlers, context);

    return menu;
  }

  private MenuModel2 createMainSetup(final Context context) {
    final MenuModel2 menu = new MenuModel2(MenuNames.getView());
    WindowActions.addViewItems(menu, handlers, context);

    return menu;
  }

  private MenuModel2 createWindowsSetup(final Context context) {
    final MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
    WindowActions.addWindowMenuItems(menu, handlers, context);
    // The "windows" label is added after the standard window items.
    menu.addLabel("windows");

    return menu;
  }
}
