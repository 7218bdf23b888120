/*
 * Builds the log window's command set. The constructor adds six menu models to menuStore, each
 * built from the shared actionList and context. It then registers the merge-revisions action,
 * which sits in none of these menus, and calls build last. The ActionId constants name the actions
 * that the general and view groups add.
 */
package talvatra;

import com.miratra.talvatra.MenuNames;

public final class LogExportOptionsPanel extends AbstractCommandSet {

  /**
   * Shared action identifiers that the menu groups below use to add their items.
   */
  public static final ActionId EXPORT_TO_FILE = ActionId.of("export-to-file");
  public static final ActionId LOAD_PROPERTIES = ActionId.of("load-properties");
  public static final ActionId LOAD_MERGED_REVISIONS = ActionId.of("load-merged-revisions");
  public static final ActionId SHOW_ONLY_ACTUALLY_CHANGED = ActionId.of("show-only-actually-changed");
  public static final ActionId STOP_ON_COPY = ActionId.of("stop-on-copy");

  public LogExportOptionsPanel(Context context) {
	  menuStore.add(createGeneralGroup(this.actionList, context));
	  menuStore.add(buildMainMenu(this.actionList, context));
	  menuStore.add(createDisplayGroup(this.actionList, context));
	  menuStore.add(buildContextMenu(this.actionList, context));
	  menuStore.add(buildFileMenu(this.actionList, context));
	  menuStore.add(buildWindowMenu(this.actionList, context));
	  // The merge of the revisions' context menu stands in no menu of the bar; it is named here.
	  this.actionList.register(com.miratra.talvatra.ActionIds.MERGE_REVISIONS, ActionStrings.getMergeLabel());
	  // build runs only after every group and the extra registration are in the store.
	  menuStore.build();
  }

  /**
   * The log-titled menu: two load actions, a separator, export to file, another separator, then
   * the common file items from WindowActions.
   */
  private MenuModel2 createGeneralGroup(MenuBuildContext buildContext, Context context) {
    final MenuModel2 group = new MenuModel2 (LogCommandTexts.getLogTitle());
    group.addAction(LOAD_PROPERTIES, context, buildContext);
    group.addAction(LOAD_MERGED_REVISIONS, context, buildContext);
    group.addSeparator();
    group.addAction(EXPORT_TO_FILE, context, buildContext);
    group.addSeparator();
    WindowActions.addFileMenuItems(group, buildContext, context);
    return group;
  }

  /**
   * The view menu: two display toggles, a separator, then the subdirectory option added by the
   * base class.
   */
  private MenuModel2 createDisplayGroup(MenuBuildContext buildContext, Context context) {
    final MenuModel2 group = new MenuModel2 (MenuNames.getView());
    group.addAction(SHOW_ONLY_ACTUALLY_CHANGED, context, buildContext);
    group.addAction(STOP_ON_COPY, context, buildContext);
    group.addSeparator();
    addSubdirectoryOption(group, buildContext, context);
    return group;
  }
}
