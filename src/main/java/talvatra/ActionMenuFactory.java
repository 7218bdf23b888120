/*
 * Builds the application's menu bar. The constructor fills one shared action model and a menu tree
 * with five menus, whose titles come from the MenuNames file, edit, view, go-to and window
 * entries. It then builds the tree and installs default items into the same model. show later
 * binds that built tree to a panel, using handlers registered by the given window.
 */
package talvatra;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

public class ActionMenuFactory {
 public static final ActionId SAVE_ACTION = ActionId.of("file-save");
 public static final ActionId EXPORT_HTML_ACTION = ActionId.of("file-export-html");

 /**
  * Shared by every menu creator as their MenuBuildContext, so all actions are registered in this
  * one model, which getActions exposes.
  */
 private final MenuModelImpl actions;
 private final MenuTree toolbar;

 public ActionMenuFactory(Context context) {
  actions = new MenuModelImpl();
  toolbar = new MenuTree();

  // Menus appear in the tree in the order they are added here.
  toolbar.add(createSaveMenu(actions, context));
  toolbar.add(createHtmlExportMenu(actions, context));
  toolbar.add(createToolsMenu(actions, context));
  toolbar.add(createReportMenu(actions, context));
  toolbar.add(createWindowMenu(actions, context));

  // Runs only after all five menus are in the tree.
  toolbar.build();

  // Defaults go into the same action model, after the tree is built.
  MenuDefaults.install(false, actions, context);
 }

 public MenuModel getActions() {
  return actions;
 }

 /**
  * Each call builds a fresh handler registry and fills it from this window only, so handlers from
  * an earlier show call are not reused.
  */
 public void show(PanelContext panel, Window window) {
  HandlerRegistry hr = new HandlerRegistry();
  window.registerHandlers(hr);

  toolbar.install(panel, hr, window.getShell());
 }

 private MenuModel2 createSaveMenu(MenuBuildContext buildContext, Context context) {
  MenuModel2 m = new MenuModel2(MenuNames.getFile());
  // The save entry gets its own icon and label, while the HTML export entry keeps what addAction
  // gives it.
  m.addAction(SAVE_ACTION, context, buildContext)
   .setIconLabel(Icons.saveIcon(), SaveActionTexts.label());
  m.addAction(EXPORT_HTML_ACTION, context, buildContext);
  m.addSeparator();
  WindowActions.addFileMenuItems(m, buildContext, context);
  return m;
 }

 private MenuModel2 createHtmlExportMenu(MenuBuildContext buildContext, Context context) {
  // The edit menu comes wholly from SharedMenus.
  return SharedMenus.create(MenuNames.getEdit(), true, buildContext, context);
 }

 private MenuModel2 createToolsMenu(MenuBuildContext buildContext, Context context) {
  MenuModel2 m = new MenuModel2(MenuNames.getView());
  // Refresh comes first, with icon, label and description, and a separator parts it from the
  // shared entries.
  m.addAction(ActionIds.REFRESH, context, buildContext).setIconLabels(Icons.getRefreshIcon(),
   CompareStrings.getRefreshLabel(),
   CompareStrings.getRefreshDescription());
  m.addSeparator();
  SharedMenus.populate(m, buildContext, context);
  return m;
 }

 private MenuModel2 createReportMenu(MenuBuildContext buildContext, Context context) {
  return SharedMenus.createMenu(MenuNames.getGoTo(), buildContext, context);
 }

 private MenuModel2 createWindowMenu(MenuBuildContext buildContext, Context context) {
  MenuModel2 m = new MenuModel2(MenuNames.getWindow());

  WindowActions.addWindowMenuItems(m, buildContext, context);
  // A plain label is appended after the window actions.
  m.addLabel("windows");

  return m;
 }
}
