package talvatra;

import java.util.Map;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.MenuNames;

/**
 * Builds the repository browser's menu bar and the lookup from action keys to menu labels derived
 * from it.
 */
public final class RepositoryBrowserActions {

    /**
     * Most ids reuse the shared ones from Actions; the few made with ActionId.of are specific to
     * this browser.
     */
    public static final ActionId copyAction = ActionIds.CHECK_OUT;
    public static final ActionId pasteAction = ActionIds.PASTE_ACTION;
    public static final ActionId openProfileKey = ActionId.of("open-profile");
    public static final ActionId setRevisionKey = ActionId.of("set-revision");
    public static final ActionId deleteAction = ActionIds.COPY_URL;
    public static final ActionId renameAction = ActionIds.COPY_NAME;
    public static final ActionId moveAction = ActionIds.MOVE_ACTION;
    public static final ActionId exitAction = ActionIds.PREFERENCES;
    public static final ActionId setEncodingKey = ActionId.of("set-encoding");
    public static final ActionId closeAction = ActionIds.STOP;
    public static final ActionId refreshAction = ActionIds.CONFIGURE_TAG_BRANCH_LAYOUT;
    public static final ActionId tagLayoutDismissKey = ActionId.of("tag-layout-dismiss");
    public static final ActionId saveAction = ActionIds.SAVE_ACTION;
    public static final ActionId helpAction = ActionIds.REFRESH;
    public static final ActionId cancelAction = ActionIds.RENAME;
    public static final ActionId exportAction = ActionIds.COPY;
    public static final ActionId mergeAction = ActionIds.NEW_DIRECTORY;
    public static final ActionId importAction = ActionIds.MOVE;
    public static final ActionId switchAction = ActionIds.REMOVE;
    public static final ActionId zoomAction = ActionIds.ANNOTATE;
    public static final ActionId checkoutFileKey = ActionId.of("checkout-file");
    public static final ActionId selectAllAction = ActionIds.COMPARE_REPOSITORY_FILES;
    public static final ActionId findAction = ActionIds.LOG;
    public static final ActionId newAction = ActionIds.OPEN;
    public static final ActionId openAction = ActionIds.OPEN_ACTION;
    public static final ActionId printAction = ActionIds.REVISION_GRAPH;
    public static final ActionId undoAction = ActionIds.PROPERTIES;
    public static final ActionId redoAction = ActionIds.REDO_ACTION;
    public static final ActionId preferencesAction = ActionIds.PREFERENCES_ACTION;
    public static final ActionId aboutAction = ActionIds.ABOUT_ACTION;
    public static final ActionId filterAction = ActionIds.OPEN_DOCUMENTATION;
    public static final ActionId sortAction = ActionIds.REGISTER;
    public static final ActionId groupAction = ActionIds.ABORT_EVALUATION;
    public static final ActionId directoriesLabel = ActionIds.DIRECTORIES_LABEL;
    public static final ActionId filesLabel = ActionIds.FILES_LABEL;

    private final MenuModelImpl actionRegistry = new MenuModelImpl();
    private final MenuTree menuTree = new MenuTree();
    
    private final LabelLookup labelLookup;

    /**
     * Menus are added in menu-bar order, and all of them must be in the tree before build() runs.
     */
    public RepositoryBrowserActions(Context context) {
        menuTree.add(createFileMenu(actionRegistry, context));
        menuTree.add(createEditMenu(actionRegistry, context));
        menuTree.add(createViewMenu(actionRegistry, context));
        menuTree.add(createRepositoryMenu(actionRegistry, context));
        menuTree.add(createActionsMenu(actionRegistry, context));
        menuTree.add(createNavigationMenu(actionRegistry, context));
        menuTree.add(createToolsMenu(actionRegistry, context));
        
        menuTree.build();

        // The label map is taken once, right after build(), so it reflects only the menus present
        // at construction time.
        final Map map = MenuStructureCollector.buildActionMap(menuTree, actionRegistry, null);
        // Returns null for a key that has no entry in the map.
        labelLookup = key -> (String) map.get(key);
    }

    public MenuModel getActionRegistry() {
        return actionRegistry;
    }

    public LabelLookup getLabelLookup() {
        return labelLookup;
    }

    /**
     * Records the handlers the window registers, then adds the contribution to the tree under the
     * window's key.
     */
    public void addContribution(PanelContext contribution, Window window) {
        HandlerRegistry recorder = new HandlerRegistry();
        window.registerHandlers(recorder);
        menuTree.install(contribution, recorder, window.getShell());
    }

    /**
     * Items between separators form groups; reordering lines moves items across those groups.
     */
    private MenuModel2 createFileMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getFileMenuTitle());
        menu.addAction(openProfileKey, context, buildContext);
        menu.addAction(setRevisionKey, context, buildContext);
        menu.addSeparator();
        menu.addAction(copyAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(pasteAction, context, buildContext);
        menu.addSeparator();
        WindowActions.addFileMenuItems(menu, buildContext, context);
        // Exit is only added when the platform is not standalone.
        if (!Platform.isMacOs()) {
            menu.addAction(ActionIds.exitId, context, buildContext);
        }
        return menu;
    }

    private MenuModel2 createEditMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getEditMenuTitle());
        // The close action is shown with the stop icon and stop texts, not its own.
        menu.addAction(closeAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.closeIcon(),
                StopMessages.stopLabel(),
                StopMessages.stopTooltip());
        menu.addSeparator();
        menu.addAction(moveAction, context, buildContext);
        menu.addAction(refreshAction, context, buildContext);
        menu.addAction(tagLayoutDismissKey, context, buildContext);
        menu.addSeparator();
        menu.addAction(deleteAction, context, buildContext);
        menu.addAction(renameAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(setEncodingKey, context, buildContext);
        menu.addSeparator();
        // As in the File menu, exit is left out when the platform is standalone.
        if (!Platform.isMacOs()) {
            menu.addAction(exitAction, context, buildContext);
        }
        return menu;
    }

    private MenuModel2 createViewMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getViewMenuTitle());
        menu.addAction(helpAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.helpIcon(),
                RefreshRepositoryAction.getActionName(),
                RefreshRepositoryAction.getActionDescription());
        menu.addSeparator();
        // saveAction is the browser's toggle of the files from subdirectories (ExpandToggle).
        menu.addAction(saveAction, context, buildContext).setIconLabel(
                com.miratra.talvatra.Icons.saveIcon(),
                FilterDescriptions.getSubdirectoriesTitle());
        // Shared view items follow the browser-specific ones.
        WindowActions.addViewItems(menu, buildContext, context);
        return menu;
    }

    private MenuModel2 createRepositoryMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getRepositoryMenuTitle());
        menu.addAction(mergeAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getMergeIcon(),
                BrowserStrings.getCreateDirectoryLabel(),
                BrowserStrings.getCreateDirDescription());
        menu.addAction(switchAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getRemoveIcon(),
                BrowserStrings.getRemoveLabel(),
                BrowserStrings.getRemoveDescription());
        menu.addSeparator();
        menu.addAction(cancelAction, context, buildContext);
        menu.addAction(exportAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.exportIcon(),
                TransferActionTexts.exportLabel(),
                TransferActionTexts.exportTooltip());
        menu.addAction(importAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.importIcon(),
                TransferActionTexts.importLabel(),
                TransferActionTexts.importTooltip());
        menu.addSeparator();
        menu.addAction(undoAction, context, buildContext);
        return menu;
    }

    private MenuModel2 createActionsMenu(MenuBuildContext buildContext, Context context) {
        MenuModel2 menu = new MenuModel2(BrowserMenuTitles.getActionsMenuTitle());
        menu.addAction(newAction, context, buildContext);
        menu.addAction(openAction, context, buildContext);
        // Select-all is labelled with the compare texts rather than its own.
        menu.addAction(selectAllAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.selectAllIcon(),
                BrowserStrings.getCompareLabel(),
                BrowserStrings.getCompareHint());

        menu.addAction(findAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.findIcon(),
                LogStrings.getLabel(),
                LogStrings.getDescription());

        menu.addAction(printAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getRevisionGraphIcon(),
                RevisionGraphLabels.getTitle(),
                RevisionGraphLabels.getDescription());

        menu.addAction(zoomAction, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.getAnnotateIcon(),
                AnnotateStrings.getLabel(),
                AnnotateStrings.getDescription());

        menu.addAction(checkoutFileKey, context, buildContext).setIconLabels(
                com.miratra.talvatra.Icons.checkoutFileIcon(),
                CheckoutFileActionTexts.label(),
                CheckoutFileActionTexts.tooltip());

        return menu;
    }

    private MenuModel2 createNavigationMenu(MenuBuildContext buildContext, Context context) {
        // This menu carries the Window title from MenuNames even though the method is named for
        // navigation.
        MenuModel2 menu = new MenuModel2(MenuNames.getWindow());
        menu.addAction(ActionIds.windowNewId, context, buildContext);

        menu.addAction(ActionIds.windowRepositoryBrowserId, context, buildContext);

        menu.addAction(ActionIds.windowShowTransactionWindowId, context, buildContext);

        WindowActions.addWindowMenuItems(menu, buildContext, context);

        // These two entries take fixed English text instead of the context.
        menu.addAction(directoriesLabel, "Directories", buildContext);
        menu.addAction(filesLabel, "Files", buildContext);
        menu.addSeparator();
        // Ends the menu with the label "windows", after the separator.
        menu.addLabel("windows");
        return menu;
    }

    private MenuModel2 createToolsMenu(MenuBuildContext buildContext, Context context) {
        // This menu carries the Help title, and redo is only added when the platform is not
        // standalone.
        MenuModel2 menu = new MenuModel2(MenuNames.getHelp());
        menu.addAction(com.miratra.talvatra.ActionIds.HELP_TOPICS, context, buildContext);

        menu.addSeparator();
        menu.addAction(filterAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(sortAction, context, buildContext);
        menu.addAction(groupAction, context, buildContext);
        menu.addSeparator();
        menu.addAction(preferencesAction, context, buildContext);
        menu.addAction(aboutAction, context, buildContext);
        if (!Platform.isMacOs()) {
            menu.addAction(redoAction, context, buildContext);
        }
        return menu;
    }
}
