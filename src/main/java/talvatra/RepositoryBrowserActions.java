/*
 * Builds the repository browser's menu bar and action registry. The constructor fills seven menus,
 * in a fixed order, into one MenuTree and registers every action in the shared MenuModelImpl. It
 * then builds the tree and derives a key-to-label map that backs the label lookup. addContribution
 * installs the tree built here into a window's shell. The public ActionId constants are the keys
 * the menus use; most alias ActionIds entries, and five are made here with ActionId.of.
 */
package talvatra;

import java.util.Map;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.MenuNames;

public final class RepositoryBrowserActions {

    /**
     * Keys for menu entries; each one either aliases an ActionIds constant or is a local id built
     * with ActionId.of, and the menu builders below pick their entries by these keys.
     */
    public static final ActionId checkOutAction = ActionIds.CHECK_OUT;
    public static final ActionId pasteAction = ActionIds.PASTE_ACTION;
    public static final ActionId openProfileKey = ActionId.of("open-profile");
    public static final ActionId setRevisionKey = ActionId.of("set-revision");
    public static final ActionId copyUrlAction = ActionIds.COPY_URL;
    public static final ActionId copyNameAction = ActionIds.COPY_NAME;
    public static final ActionId moveAction = ActionIds.MOVE_ACTION;
    public static final ActionId repositoryPreferencesAction = ActionIds.PREFERENCES;
    public static final ActionId setEncodingKey = ActionId.of("set-encoding");
    public static final ActionId stopAction = ActionIds.STOP;
    public static final ActionId configureTagBranchLayoutAction = ActionIds.CONFIGURE_TAG_BRANCH_LAYOUT;
    public static final ActionId tagLayoutDismissKey = ActionId.of("tag-layout-dismiss");
    public static final ActionId saveAction = ActionIds.SAVE_ACTION;
    public static final ActionId refreshAction = ActionIds.REFRESH;
    public static final ActionId renameAction = ActionIds.RENAME;
    public static final ActionId copyAction = ActionIds.COPY;
    public static final ActionId newDirectoryAction = ActionIds.NEW_DIRECTORY;
    public static final ActionId moveToAction = ActionIds.MOVE;
    public static final ActionId removeAction = ActionIds.REMOVE;
    public static final ActionId annotateAction = ActionIds.ANNOTATE;
    public static final ActionId checkoutFileKey = ActionId.of("checkout-file");
    public static final ActionId compareFilesAction = ActionIds.COMPARE_REPOSITORY_FILES;
    public static final ActionId logAction = ActionIds.LOG;
    public static final ActionId openFileAction = ActionIds.OPEN;
    public static final ActionId openAction = ActionIds.OPEN_ACTION;
    public static final ActionId revisionGraphAction = ActionIds.REVISION_GRAPH;
    public static final ActionId propertiesAction = ActionIds.PROPERTIES;
    public static final ActionId redoAction = ActionIds.REDO_ACTION;
    public static final ActionId preferencesAction = ActionIds.PREFERENCES_ACTION;
    public static final ActionId aboutAction = ActionIds.ABOUT_ACTION;
    public static final ActionId openDocumentationAction = ActionIds.OPEN_DOCUMENTATION;
    public static final ActionId sortAction = ActionIds.REGISTER;
    public static final ActionId groupAction = ActionIds.ABORT_EVALUATION;
    public static final ActionId directoriesLabel = ActionIds.DIRECTORIES_LABEL;
    public static final ActionId filesLabel = ActionIds.FILES_LABEL;

    /**
     * Shared by all the menu builders; getActionRegistry returns this same instance as a
     * MenuModel.
     */
    private final MenuModelImpl actionRegistry = new MenuModelImpl();
    /**
     * Holds the menus in the order they are added; it is built once in the constructor and then
     * installed per window by addContribution.
     */
    private final MenuTree menuTree = new MenuTree();
    
    /**
     * Resolves a key to its label from the map built in the constructor; an unknown key gives
     * null.
     */
    private final LabelLookup labelLookup;

    public RepositoryBrowserActions(Context context) {
        // Menus are added in this order: File, Edit, View, Repository, Actions, the Window-titled
        // menu, then the Help-titled menu. Each builder also registers its actions in
        // actionRegistry, which is passed in as the MenuBuildContext.
        menuTree.add(createFileMenu(actionRegistry, context));
        menuTree.add(createEditMenu(actionRegistry, context));
        menuTree.add(createViewMenu(actionRegistry, context));
        menuTree.add(createRepositoryMenu(actionRegistry, context));
        menuTree.add(createActionsMenu(actionRegistry, context));
        menuTree.add(createNavigationMenu(actionRegistry, context));
        menuTree.add(createToolsMenu(actionRegistry, context));
        
        // Built after every menu is in place and before the action map is collected from the tree.
        menuTree.build();

        // Raw map from key to label, with null as the third argument. The lookup lambda keeps a
        // reference to this map, and a value that is not a String would fail the cast at lookup
        // time.
        final Map map = MenuStructureCollector.buildActionMap(menuTree, actionRegistry, null);
        labelLookup = key -> (String) map.get(key);
    }

    public MenuModel getActionRegistry() {
        return actionRegistry;
    }

    public LabelLookup getLabelLookup() {
        return labelLookup;
    }

    /**
     * Records the window's handlers into a fresh HandlerRegistry, then installs the built menu
     * tree for this contribution on the window's shell; each call uses its own registry.
     */
    public void addContribution(PanelContext contribution, Window window) {
        HandlerRegistry recorder = new HandlerRegistry();
        window.registerHandlers(recorder);
        menuTree.install(contribution, recorder, window.getShell());
    }

    /**
     * File menu: profile and revision entries, check-out, paste, the shared window file items,
     * then Exit except on macOS.
     */
    private MenuModel2 createFileMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getFileMenuTitle());
        menu.addAction(openProfileKey, context, buildContext);
        menu.addAction(setRevisionKey, context, buildContext);
        menu.addSeparator();
        menu.addAction(checkOutAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(pasteAction, context, buildContext);
        menu.addSeparator();
        WindowActions.addFileMenuItems(menu, buildContext, context);
        // Exit is added only when the platform is not macOS.
        if (!Platform.isMacOs()) {
            menu.addAction(ActionIds.exitId, context, buildContext);
        }
        return menu;
    }

    /**
     * Edit menu: stop, move and the tag/branch layout entries, the two copy entries, set encoding,
     * then repository preferences except on macOS.
     */
    private MenuModel2 createEditMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getEditMenuTitle());
        // The stop action is shown with the close icon and the stop texts.
        menu.addAction(stopAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.closeIcon(),
                StopMessages.stopLabel(),
                StopMessages.stopTooltip());
        menu.addSeparator();
        menu.addAction(moveAction, context, buildContext);
        menu.addAction(configureTagBranchLayoutAction, context, buildContext);
        menu.addAction(tagLayoutDismissKey, context, buildContext);
        menu.addSeparator();
        menu.addAction(copyUrlAction, context, buildContext);
        menu.addAction(copyNameAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(setEncodingKey, context, buildContext);
        menu.addSeparator();
        // As in the File menu, repository preferences are left out when the platform is standalone.
        if (!Platform.isMacOs()) {
            menu.addAction(repositoryPreferencesAction, context, buildContext);
        }
        return menu;
    }

    /**
     * View menu: refresh with its own icon and texts, the save entry with an icon and a single
     * label, then the shared view items from WindowActions.
     */
    private MenuModel2 createViewMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getViewMenuTitle());
        // Refresh takes its label and description from RefreshRepositoryAction instead of the
        // defaults for its key.
        menu.addAction(refreshAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.helpIcon(),
                RefreshRepositoryAction.getActionName(),
                RefreshRepositoryAction.getActionDescription());
        menu.addSeparator();
        // saveAction is the browser's toggle of the files from subdirectories (ExpandToggle).
        menu.addAction(saveAction, context, buildContext).setIconLabel(
                com.miratra.talvatra.Icons.saveIcon(),
                FilterDescriptions.getSubdirectoriesTitle());
        WindowActions.addViewItems(menu, buildContext, context);
        return menu;
    }

    /**
     * Repository menu: create directory and remove, then rename, copy and move-to, then
     * properties; copy and move-to take the export and import texts.
     */
    private MenuModel2 createRepositoryMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getRepositoryMenuTitle());
        menu.addAction(newDirectoryAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getMergeIcon(),
                BrowserStrings.getCreateDirectoryLabel(),
                BrowserStrings.getCreateDirDescription());
        menu.addAction(removeAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getRemoveIcon(),
                BrowserStrings.getRemoveLabel(),
                BrowserStrings.getRemoveDescription());
        menu.addSeparator();
        menu.addAction(renameAction, context, buildContext);
        menu.addAction(copyAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.exportIcon(),
                TransferActionTexts.exportLabel(),
                TransferActionTexts.exportTooltip());
        menu.addAction(moveToAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.importIcon(),
                TransferActionTexts.importLabel(),
                TransferActionTexts.importTooltip());
        menu.addSeparator();
        menu.addAction(propertiesAction, context, buildContext);
        return menu;
    }

    /**
     * Actions menu: the two open entries, then compare, log, revision graph, annotate and
     * checkout-file, each given an icon, label and description from its own string source.
     */
    private MenuModel2 createActionsMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getActionsMenuTitle());
        menu.addAction(openFileAction, context, buildContext);
        menu.addAction(openAction, context, buildContext);
        // Compare files is shown with the select-all icon and the compare texts.
        menu.addAction(compareFilesAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.selectAllIcon(),
                BrowserStrings.getCompareLabel(),
                BrowserStrings.getCompareHint());

        menu.addAction(logAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.findIcon(),
                LogStrings.getLabel(),
                LogStrings.getDescription());

        menu.addAction(revisionGraphAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getRevisionGraphIcon(),
                RevisionGraphLabels.getTitle(),
                RevisionGraphLabels.getDescription());

        menu.addAction(annotateAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getAnnotateIcon(),
                AnnotateStrings.getLabel(),
                AnnotateStrings.getDescription());

        menu.addAction(checkoutFileKey, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.checkoutFileIcon(),
                CheckoutFileActionTexts.label(),
                CheckoutFileActionTexts.tooltip());

        return menu;
    }

    /**
     * Window menu: new window, repository browser and transaction window, the shared window items,
     * two entries labelled by literal strings, and a trailing label.
     */
    private MenuModel2 createNavigationMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
        menu.addAction(ActionIds.windowNewId, context, buildContext);

        menu.addAction(ActionIds.windowRepositoryBrowserId, context, buildContext);

        menu.addAction(ActionIds.windowShowTransactionWindowId, context, buildContext);

        WindowActions.addWindowMenuItems(menu, buildContext, context);

        // These two entries receive a fixed string where the other entries receive the context.
        menu.addAction(directoriesLabel, "Directories", buildContext);
        menu.addAction(filesLabel, "Files", buildContext);
        menu.addSeparator();
        // A plain label closes the menu after the separator.
        menu.addLabel("windows");
        return menu;
    }

    /**
     * Help menu: help topics, documentation, the sort and group entries, preferences and about,
     * then redo except on macOS.
     */
    private MenuModel2 createToolsMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(MenuNames.getHelp());
        menu.addAction(com.miratra.talvatra.ActionIds.HELP_TOPICS, context, buildContext);

        menu.addSeparator();
        menu.addAction(openDocumentationAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(sortAction, context, buildContext);
        menu.addAction(groupAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(preferencesAction, context, buildContext);
        menu.addAction(aboutAction, context, buildContext);
        // The same macOS check as in the File and Edit menus; here it guards the redo entry.
        if (!Platform.isMacOs()) {
            menu.addAction(redoAction, context, buildContext);
        }
        return menu;
    }
}
