/*
 * Defines the action ids for the log window's commands and builds the menu models that place these
 * ids, and the shared ActionIds, into labelled menus. Each instance owns a MenuModelImpl and a
 * MenuTree, both created in the constructor. storeState collects handlers from a window and
 * installs the tree in that window's shell. The build methods only place ids; the commands behind
 * them are bound elsewhere, as BaseLogDialog does with these same constants. Subclasses may
 * override buildFileMenu and addWindowItems to change what those menus hold.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.Icons;
import com.miratra.talvatra.MenuNames;

public abstract class AbstractCommandSet {

  /**
   * Each id is made from a fixed string key. BaseLogDialog binds commands to these same static
   * fields, which is how a menu entry and its handler find each other.
   */
  public static final ActionId restrictToChildren = ActionId.of("restrict-path-tree-to-children");
  public static final ActionId compareWorkspace = ActionId.of("compare-workspace");
  public static final ActionId saveFileAs = ActionId.of("save-file-as");
  public static final ActionId compareUrls = ActionId.of("compare-urls");

  public static final ActionId windowRevision = ActionId.of("window-revision");
  public static final ActionId windowRevisionInfo = ActionId.of("window-revision-info");

  public static final ActionId SHOW_ALL_REVISIONS = ActionId.of("show-all-revisions");

  public static final ActionId diffRevisions = ActionId.of("diff-revisions");
  public static final ActionId selectWorkingCopy = ActionId.of("select-working-copy");
  public static final ActionId selectBranchMergeFrom = ActionId.of("select-branch-merge-from");
  public static final ActionId viewOnServer = ActionId.of("view-on-server");
  public static final ActionId excludeFromMerges = ActionId.of("exclude-from-merges");
  public static final ActionId underVersionControl = ActionId.of("under-version-control");
  public static final ActionId editLabels = ActionId.of("edit-labels");
  public static final ActionId setColors = ActionId.of("set-colors");

  /**
   * Both are created once per instance and never replaced. actionList is exposed through
   * getActionList, and menuStore is installed by storeState.
   */
  protected final MenuModelImpl actionList;
  protected final MenuTree menuStore;

  protected AbstractCommandSet() {
    actionList = new MenuModelImpl();
    menuStore = new MenuTree();
  }

  public final MenuModel getActionList() {
    return actionList;
  }

  /**
   * A new HandlerRegistry is made on every call, and parent fills it before install runs, so the
   * tree is installed with all of the window's handlers. Swapping the two calls would install an
   * empty registry.
   */
  public final void storeState(PanelContext panelContext, Window parent) {
    HandlerRegistry handlers = new HandlerRegistry();
    parent.registerHandlers(handlers);

    menuStore.install(panelContext, handlers, parent.getShell());
  }

  @NotNull
  protected final MenuModel2 buildMainMenu(MenuBuildContext buildContext, Context actionContext) {

    // The order is Stop (with its own icon and texts), then history, refresh, and finally the copy
    // and filter actions, each group split by a separator.
    MenuModel2 menu = new MenuModel2(LogStrings2.queryLabel());

    menu.addAction(ActionIds.STOP, actionContext, buildContext).setIconLabels(Icons.getStopIcon(), StopMessages.stopLabel(), StopMessages.stopTooltip());
    menu.addSeparator();

    menu.addAction(ActionIds.SHOW_HISTORY, actionContext, buildContext);

    menu.addSeparator();
    menu.addAction(ActionIds.REFRESH, actionContext, buildContext);
    menu.addSeparator();
    menu.addAction(ActionIds.COPY_PATHS, actionContext, buildContext);
    menu.addAction(ActionIds.COPY_REVISIONS, actionContext, buildContext);
    menu.addAction(ActionIds.AUTHOR_FILTER, actionContext, buildContext);
    menu.addAction(ActionIds.BRANCH_FILTER, actionContext, buildContext);
    return menu;
  }

  /**
   * The subdirectory toggle gets a fixed tooltip, followed by the restrict-to-children action and
   * the shared view items from WindowActions.
   */
  protected final void addSubdirectoryOption(MenuModel2 l, MenuBuildContext buildContext, Context actionContext) {
    l.addAction(ActionIds.FILTER_SUBDIRECTORIES, actionContext, buildContext).setIconAndTooltip(Icons.getSubdirectoriesIcon(), "When selected, also show files from subdirectories.");
    l.addAction(restrictToChildren, actionContext, buildContext);
    WindowActions.addViewItems(l, buildContext, actionContext);
  }

  @NotNull
  protected final MenuModel2 buildContextMenu(MenuBuildContext buildContext, Context actionContext) {
    MenuModel2 menu = new MenuModel2(LogStrings2.modifyLabel());

    menu.addAction(ActionIds.EDIT_COMMIT_MESSAGE, actionContext, buildContext);

    menu.addSeparator();
    menu.addAction(ActionIds.RUN_COMMAND, actionContext, buildContext);
    menu.addAction(ActionIds.TRANSACTIONS_ROLLBACK, actionContext, buildContext).setIconLabels(Icons.getSingleRevisionActionIcon(), LogCommandTexts.getRollbackTitle(), LogCommandTexts.getRollbackDescription());

    return menu;
  }

  @NotNull
  protected MenuModel2 buildFileMenu(MenuBuildContext buildContext, Context actionContext) {
    MenuModel2 menu = new MenuModel2(LogStrings2.editLabel());

    menu.addAction(ActionIds.SHOW_CHANGES, actionContext, buildContext).setIconLabels(Icons.getShowChangesIcon(), LogCommandTexts.getShowChangesTitle(), LogCommandTexts.getShowChangesDescription());
    menu.addAction(compareWorkspace, actionContext, buildContext);
    menu.addAction(compareUrls, actionContext, buildContext);
    menu.addSeparator();
    menu.addAction(ActionIds.OPEN_FILE, actionContext, buildContext).setIconLabels(Icons.getOpenFileIcon(), LogCommandTexts.openFileLabel(), LogCommandTexts.openFileTooltip());
    menu.addAction(ActionIds.EXPORT_FILE, actionContext, buildContext).setIconLabels(Icons.getExportFileIcon(), LogCommandTexts.exportFileLabel(), LogCommandTexts.exportFileTooltip());
    menu.addAction(ActionIds.ANNOTATE, actionContext, buildContext).setIconLabels(Icons.getAnnotateIcon(), LogCommandTexts.getAnnotateTitle(), LogCommandTexts.getAnnotateDescription());
    // Save-as takes its label and tooltip from the generic option texts A and C rather than from a
    // save-specific text.
    menu.addAction(saveFileAs, actionContext, buildContext).setIconLabels(Icons.getSaveFileAsIcon(), LogCommandTexts.getOptionLabelA(), LogCommandTexts.getOptionLabelC());

    return menu;
  }

  @NotNull
  protected final MenuModel2 buildWindowMenu(MenuBuildContext buildContext, Context actionContext) {
    // The shared window items come first, then the subclass's own items, then a separator and a
    // plain "windows" label entry.
    MenuModel2 menu = new MenuModel2(MenuNames.getWindow());

    WindowActions.addWindowMenuItems(menu, buildContext, actionContext);
    addWindowItems(menu, buildContext, actionContext);
    menu.addSeparator();
    menu.addLabel("windows");

    return menu;
  }

  /**
   * Each item passes a literal title in the place where the other builders pass the context. These
   * four ids are bound in BaseLogDialog to browser.createAction with matching pane names.
   */
  protected void addWindowItems(MenuModel2 l, MenuBuildContext buildContext, Context actionContext) {
    l.addAction(ActionIds.FOCUS_DIRECTORIES, "Directories", buildContext);
    l.addAction(ActionIds.FOCUS_FILES, "Files", buildContext);
    l.addAction(windowRevision, "Revisions", buildContext);
    l.addAction(windowRevisionInfo, "Revision Info", buildContext);
  }
}
