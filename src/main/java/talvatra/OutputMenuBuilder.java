/*
 * Builds the output window's menu bar as four menus: a main menu with compare, log and file items,
 * a menu with Stop, a view menu, and a window menu. All four are added to one MenuTree in the
 * constructor. The shared MenuModelImpl is the build context for every entry. It is exposed
 * through getDispatcher, which OutputToolBar hands to its base class. updateMenus later installs
 * the built tree into a window's shell, together with that window's handlers.
 */
package talvatra;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

/**
 * Menus of the output window.
 */
public class OutputMenuBuilder {

  private final MenuModelImpl dispatcher = new MenuModelImpl();
  private final MenuTree menus = new MenuTree();

  /**
   * Creates a new OutputMenuBuilder.
   *
   * @param context context object
   */
  public OutputMenuBuilder(final Context context) {
    menus.add(buildMainMenu(dispatcher, context));
    menus.add(buildSecondaryMenu(dispatcher, context));
    menus.add(buildTertiaryMenu(dispatcher, context));
    menus.add(buildWindowsMenu(dispatcher, context));
    menus.build();
  }

  public MenuModel getDispatcher() {
    return dispatcher;
  }

  public void updateMenus(final ActionMap contribution, final Window window) {
    // A fresh registry is made on each call and filled by the given window, so each install
    // carries only that window's handlers.
    final HandlerRegistry handlers = new HandlerRegistry();
    window.registerHandlers(handlers);
    menus.install(contribution, handlers, window.getShell());
  }

  private MenuModel2 buildMainMenu(final MenuBuildContext buildContext, final Context context) {
    final MenuModel2 menu = new MenuModel2(OutputLabels.menuTitle());

    final MenuNode actionHandler1 = menu.addAction(ActionIds.COMPARE, context, buildContext);
    actionHandler1.setIconLabels(Icons.getCompareIcon(), ActionTexts.getChangesName(), ActionTexts.getChangesDescription());

    final MenuNode actionHandler2 = menu.addAction(ActionIds.LOG, context, buildContext);
    actionHandler2.setIconLabels(Icons.getLogIcon(), ActionTexts.getLogName(), ActionTexts.getLogDescription());

    menu.addSeparator();

    WindowActions.addFileMenuItems(menu, buildContext, context);

    return menu;
  }

  private MenuModel2 buildSecondaryMenu(final MenuBuildContext buildContext, final Context context) {
    final MenuModel2 menu = new MenuModel2(BrowserStrings.secondaryMenuTitle());

    final MenuNode stopAction = menu.addAction(ActionIds.STOP, context, buildContext);
    stopAction.setIconLabels(Icons.getStopIcon(), StopMessages.stopLabel(), StopMessages.stopTooltip());

    return menu;
  }

  private MenuModel2 buildTertiaryMenu(final MenuBuildContext buildContext, final Context context) {
    final MenuModel2 menu = new MenuModel2(BrowserStrings2.viewLabel());

    WindowActions.addViewItems(menu, buildContext, context);

    return menu;
  }

  private MenuModel2 buildWindowsMenu(final MenuBuildContext buildContext, final Context context) {
    final MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
    // OutputToolBar binds these three IDs to the context holder's source, target and extra
    // actions.
    menu.addAction(ActionIds.windowNewId, context, buildContext);
    menu.addAction(ActionIds.windowRepositoryBrowserId, context, buildContext);
    menu.addAction(ActionIds.windowShowTransactionWindowId, context, buildContext);

    WindowActions.addWindowMenuItems(menu, buildContext, context);

    menu.addLabel("windows");

    return menu;
  }
}
