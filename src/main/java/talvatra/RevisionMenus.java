/*
 * Builds the menu model for the transactions window. The constructor creates seven top-level menus
 * that share one action map, adds them to a MenuTree and calls build. It then collects a label map
 * from the built tree. register later installs that finished tree against a window's handlers and
 * shell, so it relies on the constructor having completed. The action map and a label lookup are
 * exposed for other components.
 */
package talvatra;

import java.util.Map;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

public final class RevisionMenus {
  /**
   * Created here, not taken from ActionIds; the Edit menu adds it after the clipboard actions.
   */
  public static final ActionId transactionsConfigureKey = ActionId.of("transactions-configure");
  /**
   * Aliases of shared action ids, both placed in the View menu.
   */
  public static final ActionId markAllReadKey = ActionIds.TRANSACTIONS_MARK_ALL_AS_READ;
  public static final ActionId viewOptionKey = ActionIds.MARK_AS_READ;

  /**
   * Passed to every menu builder as the MenuBuildContext, so all added actions end up in this one
   * model, which getActionMap returns.
   */
  private final MenuModelImpl actionMap = new MenuModelImpl();

  private final MenuTree menuGroups = new MenuTree();
  /**
   * Backed by the map built once in the constructor; a key not in that map yields null.
   */
  private final LabelLookup labelLookup;

  public RevisionMenus(Context ctx) {
    menuGroups.add(createFileMenu(actionMap, ctx));
    menuGroups.add(createEditMenu(actionMap, ctx));
    menuGroups.add(createViewMenu(actionMap, ctx));
    menuGroups.add(createNavigationMenu(actionMap, ctx));
    menuGroups.add(createRepositoryMenu(actionMap, ctx));
    menuGroups.add(createWindowMenu(actionMap, ctx));
    menuGroups.add(createToolsMenu(actionMap, ctx));
    // build runs after all seven menus are added, because the label map below is collected from
    // the built tree.
    menuGroups.build();
    Map labels = MenuStructureCollector.buildActionMap(menuGroups, actionMap, null);

    // The map is captured by the lambda, so each lookup is a get followed by a cast to String.
    labelLookup = key -> (String) labels.get(key);
  }

  public MenuModel getActionMap() {
    return actionMap;
  }

  public LabelLookup getLabelLookup() {
    return labelLookup;
  }

  public void register(PanelContext panelContext, Window window) {
    // A fresh registry is created on each call and filled by the window before the menus are
    // installed against it and the window's shell.
    HandlerRegistry registry = new HandlerRegistry();
    window.registerHandlers(registry);

    menuGroups.install(panelContext, registry, window.getShell());
  }

  private MenuModel2 createFileMenu(MenuBuildContext menuBuildContext, Context ctx) {
    MenuModel2 menu = new MenuModel2(FileMenuNames.getName());
    menu.addAction(ActionIds.REFRESH, ctx, menuBuildContext)
        .setIconLabels(Icons.getRefreshIcon(), ActionStrings.getRefreshLabel(), ActionStrings.getRefreshDescription());
    menu.addSeparator();
    menu.addAction(ActionIds.OPEN_PROJECT, ctx, menuBuildContext);
    menu.addSeparator();
    WindowActions.addFileMenuItems(menu, menuBuildContext, ctx);
    // On macOS the Exit item is left out of this menu. The same platform test drops Preferences
    // from Edit and About from the last menu.
    if (!Platform.isMacOs()) {
      menu.addAction(ActionIds.exitId, ctx, menuBuildContext);
    }

    return menu;
  }

  private MenuModel2 createEditMenu(MenuBuildContext menuBuildContext, Context ctx) {
    MenuModel2 menu = new MenuModel2(MenuNames.getEdit());
    menu.addAction(ActionIds.STOP, ctx, menuBuildContext)
        .setIconLabels(Icons.getStopIcon(), StopMessages.stopLabel(), StopMessages.stopTooltip());
    menu.addSeparator();
    menu.addAction(ActionIds.CANCEL, ctx, menuBuildContext);
    menu.addSeparator();
    menu.addAction(ActionIds.CUT, ctx, menuBuildContext);
    menu.addAction(ActionIds.COPY, ctx, menuBuildContext);
    menu.addAction(ActionIds.PASTE, ctx, menuBuildContext);
    menu.addAction(ActionIds.DELETE, ctx, menuBuildContext);
    menu.addAction(ActionIds.SELECT_ALL, ctx, menuBuildContext);

    menu.addSeparator();
    menu.addAction(transactionsConfigureKey, ctx, menuBuildContext);

    if (!Platform.isMacOs()) {
      menu.addAction(ActionIds.PREFERENCES, ctx, menuBuildContext);
    }
    return menu;
  }

  private MenuModel2 createViewMenu(MenuBuildContext menuBuildContext, Context ctx) {
    MenuModel2 menu = new MenuModel2(MenuNames.getView());
    menu.addAction(viewOptionKey, ctx, menuBuildContext);
    menu.addAction(markAllReadKey, ctx, menuBuildContext).setIconLabels(
        Icons.getTransactionMarkAsReadIcon(),
        ActionStrings.getMarkAllReadShortLabel(),
        ActionStrings.getMarkAllReadDescription()
    );
    menu.addSeparator();
    // Layout choices come from TransactionLayouts rather than being listed here.
    TransactionLayouts.addLayoutMenu(menu, menuBuildContext);
    menu.addSeparator();
    WindowActions.addViewItems(menu, menuBuildContext, ctx);
    // This action is given a label string in place of the Context argument that the other items
    // receive.
    menu.addAction(ActionIds.TRANSACTION_SETTINGS, TransactionSettingsTexts.settingsLabel(), menuBuildContext);
    return menu;
  }

  private MenuModel2 createNavigationMenu(MenuBuildContext menuBuildContext, Context ctx) {
    // Titled by MenuNames.getModify() and holds only the go-to-revision action.
    MenuModel2 menu = new MenuModel2(MenuNames.getModify());
    menu.addAction(ActionIds.GO_TO_REVISION, ctx, menuBuildContext);
    return menu;
  }

  private MenuModel2 createRepositoryMenu(MenuBuildContext menuBuildContext, Context ctx) {
    // Titled by MenuNames.getQuery(). Each command here gets its own icon and texts.
    MenuModel2 menu = new MenuModel2(MenuNames.getQuery());
    menu.addAction(ActionIds.COMPARE, ctx, menuBuildContext)
        .setIconLabels(Icons.getCompareIcon(), LogCommandTexts.getChangesTitle(), LogCommandTexts.getShowChangesDescription());
    menu.addSeparator();
    menu.addAction(ActionIds.LOG, ctx, menuBuildContext)
        .setIconLabels(Icons.getLogIcon(), LogCommandTexts.getLogMenuTitle(), LogCommandTexts.getLogDescription());
    menu.addAction(ActionIds.REVISION_GRAPH, ctx, menuBuildContext)
        .setIconLabels(Icons.getRevisionGraphIcon(), LogCommandTexts.getFirstLabel(), LogCommandTexts.getSecondLabel());
    menu.addAction(ActionIds.ANNOTATE, ctx, menuBuildContext)
        .setIconLabels(Icons.getAnnotateIcon(), LogCommandTexts.getAnnotateTitle(), LogCommandTexts.getAnnotateDescription());
    // setIconLabel takes one text, so this item gets an icon and a label but no separate
    // description.
    menu.addAction(AbstractCommandSet.saveFileAs, ctx, menuBuildContext)
        .setIconLabel(Icons.getCheckoutAsIcon(), LogCommandTexts.getOptionLabelA());

    return menu;
  }

  private MenuModel2 createWindowMenu(MenuBuildContext menuBuildContext, Context ctx) {
    MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
    menu.addAction(ActionIds.windowNewId, ctx, menuBuildContext);
    menu.addAction(ActionIds.windowRepositoryBrowserId, ctx, menuBuildContext);
    WindowActions.addWindowMenuItems(menu, menuBuildContext, ctx);
    // Adds the label "windows" after all window items.
    menu.addLabel("windows");
    return menu;
  }

  private MenuModel2 createToolsMenu(MenuBuildContext menuBuildContext, Context ctx) {
    MenuModel2 menu = new MenuModel2(MenuNames.getHelp());
    menu.addAction(ActionIds.HELP_TOPICS, ctx, menuBuildContext);
    menu.addSeparator();
    menu.addAction(ActionIds.OPEN_DOCUMENTATION, ctx, menuBuildContext);
    menu.addSeparator();
    menu.addAction(ActionIds.CHECK_FOR_UPDATES, ctx, menuBuildContext);
    menu.addAction(ActionIds.SHOW_LICENSES, ctx, menuBuildContext);
    menu.addSeparator();
    menu.addAction(ActionIds.REGISTER, ctx, menuBuildContext);
    menu.addAction(ActionIds.CONTACT_SUPPORT, ctx, menuBuildContext);
    if (!Platform.isMacOs()) {
      menu.addAction(ActionIds.ABOUT, ctx, menuBuildContext);
    }
    return menu;
  }
}
