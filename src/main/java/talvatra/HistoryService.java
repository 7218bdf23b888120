/*
 * Defines the action ids of the merge-preview window and builds one menu tree of three toolbars:
 * merge (revision graph and perform-merge with icons and labels, plus file items), view (the
 * subdirectory preview toggle plus view items) and window (window items, then directories, files
 * and unresolved-sources entries and a windows label). The constructor builds the tree once;
 * updateData must then be called with a window to collect its handlers and install the tree for
 * it. MergePanel binds its tasks to these ids.
 */
package talvatra;

import com.miratra.talvatra.Icons;

public final class HistoryService {
    /**
     * Only performMergeAction and unresolvedSourcesId are created here; the others reuse shared
     * ids under local names, e.g. previewAction is the subdirectory filter id.
     */
    public static final ActionId performMergeAction = ActionId.of("perform-merge");
    public static final ActionId mergeAction = com.miratra.talvatra.ActionIds.REVISION_GRAPH;
    public static final ActionId previewAction = com.miratra.talvatra.ActionIds.FILTER_SUBDIRECTORIES;
    public static final ActionId directoriesId = com.miratra.talvatra.ActionIds.SHOW_DIRECTORIES;
    public static final ActionId filesId = com.miratra.talvatra.ActionIds.SHOW_FILES;
    public static final ActionId unresolvedSourcesId = ActionId.of("window-unresolved-sources");

    /**
     * Collects the action models; getActions exposes it, and MergePanel passes it to its base as
     * the action registry.
     */
    private final MenuModelImpl menu = new MenuModelImpl();
    private final MenuTree menuTree = new MenuTree();

    public HistoryService(Context context) {
        menuTree.add(createMergeToolbar(menu, context));
        menuTree.add(createPreviewToolbar(menu, context));
        menuTree.add(createResultsToolbar(menu, context));
        // build runs only after all three toolbars are added, so the tree is complete before
        // install.
        menuTree.build();
    }

    public MenuModel getActions() {
        return menu;
    }

    public void updateData(PanelContext panelContext, Window window) {
        // A fresh registry per call holds only the handlers the given window registers.
        HandlerRegistry registry = new HandlerRegistry();
        window.registerHandlers(registry);

        menuTree.install(panelContext, registry, window.getShell());
    }

    private MenuModel2 createMergeToolbar(MenuBuildContext menuContext, Context context) {
        MenuModel2 toolbar = new MenuModel2(PanelTexts.getMergeTitle());
        toolbar.addAction(mergeAction, context, menuContext)
                .setIconLabels(Icons.getRevisionGraphIcon(), PanelTexts.getRevGraphName(), PanelTexts.getRevisionGraphTooltip());
        toolbar.addSeparator();
        toolbar.addAction(performMergeAction, context, menuContext)
                .setIconLabels(Icons.getMergeIcon(), MergeLabels.getTitle(), MergeLabels.getDescription());
        toolbar.addSeparator();
        WindowActions.addFileMenuItems(toolbar, menuContext, context);
        return toolbar;
    }

    private MenuModel2 createPreviewToolbar(MenuBuildContext menuContext, Context context) {
        MenuModel2 toolbar = new MenuModel2(com.miratra.talvatra.MenuNames.getView());
        toolbar.addAction(previewAction, context, menuContext)
                .setIconAndTooltip(Icons.getSmallViewRecursiveIcon(), PanelTexts.getSubdirectoriesTooltip());
        WindowActions.addViewItems(toolbar, menuContext, context);
        return toolbar;
    }

    private MenuModel2 createResultsToolbar(MenuBuildContext menuContext, Context context) {
        MenuModel2 toolbar = new MenuModel2(com.miratra.talvatra.MenuNames.getWindow());
        WindowActions.addWindowMenuItems(toolbar, menuContext, context);

        // These entries get plain text labels, not icons; MergePanel binds them to the layout's
        // pane toggles.
        toolbar.addAction(directoriesId, "Directories", menuContext);
        toolbar.addAction(filesId, "Files", menuContext);
        toolbar.addAction(unresolvedSourcesId, "Unresolved Sources", menuContext);

        toolbar.addSeparator();
        toolbar.addLabel("windows");

        return toolbar;
    }
}
