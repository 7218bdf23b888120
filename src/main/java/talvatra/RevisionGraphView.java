package talvatra;

import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * Command page of the revision graph window: registers the graph's actions (coloring, dead
 * branches, joined locations, merge information, export) and builds its menus and toolbar.
 */
final class RevisionGraphView extends BaseLogDialog implements MergeInfoGraph {
    /**
     * After how many loaded merge ranges the graph is redrawn while merge information loads.
     */
    private static final int MERGE_REPAINT_INTERVAL = 10;
    private static final String MERGE_ARROWS_KEY = "merge-arrows";

    private final RevisionGraph graph;
    private final LogSelection selection;
    private final RevisionGraphDialog dialog;
    private final PropertyService commands;
    private final BooleanStore layoutStore;
    private final ResultSink resultSink;
    private final ActionContext2 actionContext;
    private boolean graphMenuInstalled;

    public RevisionGraphView(boolean showMerged, @NotNull LogSelection selection, @NotNull LogSession2 session, @NotNull RevisionGraph graph, @NotNull RevisionGraphDialog dialog, @NotNull PropertyService commands, @NotNull TransactionUiState layoutState, @NotNull Window window, @NotNull ResultSink resultSink, ActionContext2 actionContext, @NotNull Selection3 bounds) {
        super(commands.getActionList(), session.getEnvironment().getShortcutKeymap(), selection, session, null, session.getCache(), dialog, showMerged, window, resultSink, actionContext);
        this.graph = graph;
        this.selection = selection;
        this.dialog = dialog;
        this.commands = commands;
        // The graph window's layout flags are kept in the UI state's revision graph section.
        this.layoutStore = (BooleanStore) layoutState;
        this.resultSink = resultSink;
        this.actionContext = actionContext;
    }

    /**
     * Registers the graph actions; each id is one of PropertyService's.
     */
    public void init() {
        execute(PropertyService.export, new FilterApplyCommand(selection, graph, actionContext));
        addAction(PropertyService.coloringDefault, new BranchesPanelState(graph));
        addAction(PropertyService.coloringMerge, new MergePanelState(graph));
        execute(PropertyService.showDeadTagsAndBranches, new RevisionGraphToggle(new RevisionGraphOwner() {
            @Override
            public boolean isToggled() {
                return graph.isShowAll();
            }

            @Override
            public void setToggled(boolean toggled) {
                graph.setShowAll(toggled);
            }
        }, selection));
        execute(PropertyService.joinSameLocations, new ToggleMergedCommand(graph, selection));
        execute(PropertyService.mergeArrows, new RevisionGraphToggle(new RevisionGraphOwner() {
            @Override
            public boolean isToggled() {
                return layoutStore.getBoolean(MERGE_ARROWS_KEY, true);
            }

            @Override
            public void setToggled(boolean toggled) {
                layoutStore.setBoolean(MERGE_ARROWS_KEY, toggled);
                graph.repaint();
            }
        }, selection));
        execute(PropertyService.mergeSources, new MergeInfoLoadTask(this, selection, resultSink, actionContext));
        addAction(PropertyService.mergeClear, new AbstractProgressTask() {
            @Override
            protected void execute() {
                clear();
            }
        });
        addAction(PropertyService.windowBranches, dialog.createAction("branches"));
    }

    /**
     * Compact when locations are joined: a revision then stands for its branch's source URL.
     */
    public boolean isCompact() {
        return graph.isShowMerged();
    }

    /**
     * Installs the graph window's menus on the window.
     */
    public void setFrameState(@NotNull Window window) {
        commands.storeState(getActions(), window);
    }

    public void setStatusBar(@NotNull MenuBuilder statusBar) {
        statusBar.fill(toolbar -> {
            toolbar.add(getActions().get(ActionIds.FILTER_SUBDIRECTORIES));
            toolbar.add(getActions().get(PropertyService.showDeadTagsAndBranches));
            toolbar.add(getActions().get(PropertyService.joinSameLocations));
        });
    }

    /**
     * The context menu of the changed files panels.
     */
    @NotNull
    public MenuContributor getPanels() {
        return createContextMenuModel();
    }

    @NotNull
    public MenuContributor getDetails() {
        return createToolbarModel();
    }

    /**
     * Follows the graph: the action states are updated on every selection change and rebuild, and
     * the graph's context menu is added once its table exists.
     */
    @NotNull
    public LogListener getListener() {
        return new LogListener() {
            @Override
            public void onRevisionChanged(RevisionRangeProvider info) {
                updateActions();
            }

            @Override
            public void onRefresh() {
                if (!graphMenuInstalled) {
                    graphMenuInstalled = true;
                    graph.addTreeListener(createGraphMenu());
                }
                updateActions();
            }
        };
    }

    @Override
    public Control createControl(Shell shell) {
        MenuSpecBuilder spec = new MenuSpecBuilder();
        spec.add(ActionIds.STOP);
        spec.addSeparator(false);
        spec.add(ActionIds.SHOW_CHANGES);
        spec.add(ActionIds.ANNOTATE);
        spec.addSeparator(false);
        spec.add(PropertyService.coloringDefault);
        spec.add(PropertyService.coloringMerge);
        spec.addSeparator(false);
        spec.add(PropertyService.mergeSources);
        spec.add(PropertyService.mergeArrows);
        spec.add(PropertyService.mergeClear);
        return MenuBuilder.build(spec, getActions(), shell);
    }

    @Override
    public void clear() {
        graph.reload();
    }

    @Override
    @NotNull
    public RevisionGraph getRevisionGraph() {
        return graph;
    }

    @Override
    public int getLimit() {
        return MERGE_REPAINT_INTERVAL;
    }

    @Override
    @NotNull
    public Task load(@NotNull Set ranges, @NotNull SvnContext environment, @NotNull MergeInfoHandler handler, @NotNull ActionContext2 context) {
        return graph.createMergeTask(ranges, environment, handler, context);
    }

    private MenuContributor createGraphMenu() {
        return new ActionMenuContributor(getActions(), (Consumer<MenuItemList>) items -> {
            items.add(ActionIds.SHOW_CHANGES);
            items.add(AbstractCommandSet.compareWorkspace);
            items.add(ActionIds.SHOW_HISTORY);
            items.addSeparator();
            items.add(PropertyService.mergeSources);
            items.add(PropertyService.mergeClear);
            items.addSeparator();
            items.add(PropertyService.coloringDefault);
            items.add(PropertyService.coloringMerge);
        });
    }

    private void updateActions() {
        for (AbstractProgressTask action : (Iterable<AbstractProgressTask>) getActions().getAll()) {
            action.updateState();
        }
    }
}
