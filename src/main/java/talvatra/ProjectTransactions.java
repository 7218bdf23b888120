/*
 * Coordinates a project's transactions view. attach binds a project and its transaction settings,
 * TransactionResourceSet rebuilds the set of targets from them, TransactionManager refreshes those
 * targets, and the results flow back through onUpdate and applyUpdates into the revision table,
 * status view and root transaction model. projectModel and transactionSettings are set together by
 * attach and cleared together by detach. tableModel, rootTransaction, transactionTracker and
 * dialogHost are package fields assigned elsewhere, and attach, detach, initViews and buildDialog
 * use them. When the project's working copies resolve locally, it also looks for externals outside
 * the known roots and raises one notice for them.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.ProjectEventListener;
import com.miratra.util.io.PathNames;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectTransactions
    implements ProjectEventListener, TransactionHost, TransactionRefresher, ItemSource, CacheUpdateCallback, RefreshableCache, OfflineListener, Owner
{

    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transaction.project");

    /**
     * Matches a name that ends in a parenthesized number, such as "trunk(2)", whose number
     * uniqueName increments.
     */
    private static final Pattern COPY_SUFFIX_PATTERN = Pattern.compile("(.)+\\((\\d)+\\)");
    private ToggleSelectionAction contextMenu;
    private BulkSelectAction markAllMenu;
    private final NodeIndex externalResolver;
    TransactionSettings transactionSettings;
    final IgnoredPaths ignoredPaths;
    final RepositoryContext projectRoot;
    private final NotificationManager bus;
    private final NotificationList notifier;
    final TransactionManager refreshScheduler;
    final MergeTrackingStore projectRef;
    /**
     * getTransactionList returns a read-only view of this list, so callers see later changes,
     * including the clear in detach.
     */
    private final List externalNotices = new ArrayList();
    private final ProjectTreeView workspace;
    private final ProjectSettings3 eventRegistry;
    BaseTask toolbar;
    private TransactionStatusView statusView;
    final AuthProvider contextData;
    final TransactionRunner refreshCoordinator;
    TransactionModel rootTransaction;
    AddLocationAction transactionTracker;
    RevisionTreeView tableModel;
    MenuBuilder dialogHost;
    private final TransactionEvaluator snapshot;
    private final LogSession2 context;
    private RepositoryRoot projectModel;
    final Host repository;
    private final LogEnvironment preferences;
    final TransactionResourceSet resourceSet;
    private final OfflineListener listener;
    /**
     * Created with the object so that the runner built in the constructor can report into it; its
     * widgets exist only after createControl is called on it.
     */
    final ProgressPanel2 progress = new ProgressPanel2();
    final RevisionStateManager rootStatus;
    private final StatusMessageBuilder mapper;
    private final TransactionRefreshListener uiHelper;
    /**
     * Holds the selectable layouts; attach selects the stored layout, and detach writes the
     * selected key back into the display settings.
     */
    final TransactionLayouts discoveredExternals = new TransactionLayouts();
    private AbstractProgressTask changesMenu;
    /**
     * The external-discovery notice currently shown, or null; notifyExternals replaces it when a
     * different set of roots is found, and detach settles it.
     */
    private Notification externalsNotice;
    private AbstractProgressTask secondaryMenu;

    public ProjectTransactions(ProjectTreeView workspace, LogEnvironment preferences,
                               Application application,
                               ProjectSettings3 eventRegistry, @NotNull IgnoredPaths ignoredPaths, @NotNull
                               RepositoryContext projectRoot,
                               @NotNull NotificationManager bus, @NotNull TransactionManager refreshScheduler,
                               MergeTrackingStore projectRef, @NotNull NodeIndex externalResolver,
                               AuthProvider contextData, CacheSettings cacheSettings, SessionSettings sessionSettings, Host repository,
                               MessageEditorFactory messageEditorFactory, ResultSink changeQueue,
                               NotificationList notifier, Toolbar toolbar) {
        this.workspace = workspace;
        this.preferences = preferences;
        this.eventRegistry = eventRegistry;
        this.ignoredPaths = ignoredPaths;
        this.refreshScheduler = refreshScheduler;
        this.projectRef = projectRef;
        this.externalResolver = externalResolver;
        this.contextData = contextData;
        this.repository = repository;
        this.projectRoot = projectRoot;
        this.bus = bus;
        this.notifier = notifier;
        this.snapshot = new TransactionEvaluator(repository, repository.getNodeIndex());
        this.rootStatus = new RevisionStateManager(projectRef, snapshot, repository.getExecutor(),
                                             repository.getRepository().isAvailable());

        this.resourceSet = new TransactionResourceSet(cacheSettings, eventRegistry, repository);
        this.context = LogSession2.create(repository, application, workspace.getStatusTree(), repository, preferences, sessionSettings, messageEditorFactory,
                                          projectRoot.getContextFactory(),
                                          projectRoot.getCredentialsStore(), toolbar, projectRoot);
        this.refreshCoordinator = new TransactionRunner(progress, TaskQueues.DEFAULT, changeQueue,
                                                    context.getExecutor());
        this.uiHelper = new TransactionRefreshListener(this, workspace, projectRef,
                                                               repository.getRepository().isAvailable());
        // The settings listener forces a LOAD_ONLY refresh, which refresh drops until attach sets
        // a project.
        listener = createListener();
        mapper = new StatusMessageBuilder(resourceSet);
        eventRegistry.addListener(listener);
    }

    @Override
    public LogSession2 getWorkingCopy() {
        return context;
    }

    @Override
    @Nullable
    public TransactionDisplayOptions getSource() {
        // Null while no project is attached.
        return transactionSettings != null ? transactionSettings.getDisplaySettings() : null;
    }

    @Override
    public Set getPaths() {
        ApplicationContext.assertUiThread();
        return resourceSet.getChangeSets();
    }

    @Override
    public Set getRevisions() {
        ApplicationContext.assertUiThread();
        return resourceSet.getRemovableSets();
    }

    @Override
    public ActionContext2 getRepository() {
        return repository.getActionContext();
    }

    @Override
    public CacheUpdateCallback getCallback() {
        return this;
    }

    @Override
    public boolean isDone() {
        return !workspace.isRecursive();
    }

    @Override
    public void onUpdate(Map updated, Map failed) {
        // Errors and the custom label are pushed to the table on every update.
        StatusInfo info = mapper.buildStatus(updated, failed);
        tableModel.setErrors(info.getErrors());
        boolean updating = info.isUpdating();
        boolean stopped = info.isStopped();
        tableModel.setCustomLabel(updating, info.getTitle());
        // attach sets needsRefresh, so the first update after a load, or any update reporting
        // stopped, schedules the table handler on the UI thread; the flag is cleared first so
        // later updates do not repeat it.
        if (needsRefresh || stopped) {
            needsRefresh = false;
            ApplicationContext.runLater(() -> tableModel.applyHandler(), tableModel);
        }
        statusView.setStatus(info.getMessage(), updating);
    }

    @Override
    public void applyUpdates(Map updates, Map revisions) {
        ApplicationContext.assertUiThread();
        // Revisions are applied and reevaluated only while a project is attached; listeners of the
        // root transaction are notified either way.
        if (projectModel != null) {
            snapshot.refresh();
            tableModel.updateRevisions(updates, revisions);
            snapshot.evaluate(tableModel.getSelectedRevisions(), rootTransaction);
        }

        rootTransaction.fireChanged();
    }

    @Override
    public boolean isReadOnly() {
        // True exactly while a project is attached.
        return projectModel != null;
    }

    @Override
    public List getTransactionList() {
        synchronized (externalNotices) {
            return Collections.unmodifiableList(externalNotices);
        }
    }

    @Override
    public void refreshAll() {
        // Unlike refresh, this neither checks for an attached project nor forces; the null set
        // makes every change-set key eligible.
        refreshSets(RefreshType.MANUAL_UPDATE, null, false);
    }

    @Override
    public void refresh(RefreshType kind, boolean forced) {
        ApplicationContext.assertUiThread();
        // Requests that arrive while no project is attached, such as from the settings listener or
        // onChanged, are dropped.
        if (projectModel == null) {
            return;
        }
        refreshSets(kind, null, forced);
    }

    private boolean needsRefresh;

    @Override
    public void refresh() {
        tableModel.setRefreshScheduled(false);
    }

    public void onProjectChanged(MergeTrackingStore store) {
        tableModel.setRefreshScheduled(false);
    }

    @Override
    public void onChanged(RepositoryRoot root) {
        // Any change to the root triggers a forced automatic refresh of all targets.
        refresh(RefreshType.AUTO_UPDATE, true);
    }

    @Override
    public void onChangedWith(RepositoryRoot root, ResolveStep step) {
        // Externals are scanned only at the LOCAL resolve step.
        if (step != ResolveStep.LOCAL) {
            return;
        }
        // First pass: collect the repository roots the project's working copies come from, using
        // the layout root when the resolver knows one and the URL itself otherwise.
        Set set = new HashSet();
        for (WorkingCopyModel model : (List<WorkingCopyModel>) root.getModels()) {
            SvnUrl e = model.getRepositoryState();
            if (e == null) {
                continue;
            }
            TagBranchLayout ho = externalResolver.findLayout(e, true);
            if (ho != null) {
                set.add(ho.getRoot());
            } else {
                set.add(e);
            }
        }

        // Second pass: group the names of root nodes under their owning URL. It skips nodes with
        // no URL, nodes within a known root and already watched locations, and skips everything
        // while no settings are attached.
        Map map = new HashMap();
        Iterator iterator = root.getModels().iterator();
        while (iterator.hasNext()) {
            for (Status2 n : (Set<Status2>) ((WorkingCopyModel) iterator.next()).getRootNodes()) {
                SvnUrl e = n.getUrl();
                if (e == null || isIgnored(e, set) || transactionSettings == null ||
                    transactionSettings.getAdditionalLocations().isWatched(e)) {
                    continue;
                }
                SvnUrl owner = resolveOwner(e);
                Set paths = (Set) map.get(owner);
                if (paths == null) {
                    paths = new HashSet();
                    map.put(owner, paths);
                }
                paths.add(n.getPath());
            }

        }

        // An owner with at least one ignored path is dropped entirely; a notice is raised only if
        // owners remain.
        removeIgnored(ignoredPaths, map);
        if (map.size() > 0) {
            notifyExternals(map);
        }
    }

    @Override
    public boolean isDisposed() {
        // False while no table model has been assigned.
        return tableModel != null && tableModel.isDisposed();
    }

    public TransactionSettings getSettings() {
        return transactionSettings;
    }

    public FinishListener getHelper() {
        return uiHelper;
    }

    @NotNull
    public TransactionModel getRootTransaction() {
        TransactionModel rootTransaction = this.rootTransaction;
        if (rootTransaction == null) {
            // Fails with an IllegalStateException when called before rootTransaction is assigned.
            throwNullArgument(5);
        }
        return rootTransaction;
    }

    public ResultSink getRefresher() {
        return refreshCoordinator;
    }

    public void onEvent(@NotNull MenuContributor contributor) {
        if (contributor == null) {
            throwNullArgument(6);
        }
        tableModel.setDisplayModel(contributor);
    }

    public AbstractProgressTask getStatusView() {
        return statusView;
    }

    public AbstractProgressTask getContextMenu() {
        return contextMenu;
    }

    public AbstractProgressTask getMarkAllMenu() {
        return markAllMenu;
    }

    public BaseTask getToolbar() {
        return toolbar;
    }

    public AbstractProgressTask getChangesMenu() {
        return changesMenu;
    }

    public AbstractProgressTask getSecondaryMenu() {
        return secondaryMenu;
    }

    public void setChangesVisible(boolean visible) {
        // The flag is written to the settings before rebuild runs, because rebuild reads it;
        // attached settings are required here.
        transactionSettings.setShowTags(visible);
        if (changesMenu != null) {
            changesMenu.setEnabled(visible);
        }
        // A LOAD_ONLY refresh of the whole frame is requested only when rebuild returns true.
        if (resourceSet.rebuild()) {
            refreshScheduler.refreshFrame(this, RefreshType.LOAD_ONLY, false);
        }
    }

    public void setSecondaryVisible(boolean visible) {
        transactionSettings.setShowAdditionalLocations(visible);
        if (secondaryMenu != null) {
            secondaryMenu.setEnabled(visible);
        }
        if (resourceSet.rebuild()) {
            refreshScheduler.refreshFrame(this, RefreshType.LOAD_ONLY, false);
        }
    }

    public RevisionStateManager getRootStatus() {
        return rootStatus;
    }

    public void bindTo(@NotNull ItemSelectionBase selection, ViewBinder binder) {
        if (selection == null) {
            throwNullArgument(7);
        }
        // Any selection change notifies listeners of the root transaction.
        selection.addSelectionListener(() -> rootTransaction.fireChanged());
        binder.bind(this);
    }

    /**
     * The window's transactions view: the toolbar above the revision tree.
     */
    @NotNull
    public Control createView(@NotNull Composite parent, @NotNull ViewModeProvider viewModeProvider) {
        return Tab.createView(newTask(viewModeProvider), parent);
    }

    public AbstractTab newTask(ViewModeProvider viewModeProvider) {
        return new TransactionsViewTask(this, "transactions", ActionStrings.getTransactionsLabel(),
                                        viewModeProvider, viewModeProvider);
    }

    public void buildDialog(@NotNull PanelContext panel) {
        if (panel == null) {
            throwNullArgument(8);
        }
        // The menu holds refresh and the two visibility toggles, then a submenu with one entry per
        // layout view, a separator, and the layout toggle and layout settings actions.
        dialogHost.fill(menu -> {
            menu.add(panel.getAction(ActionIds.REFRESH_TRANSACTIONS));
            menu.add(panel.getAction(ActionIds.TRANSACTIONS_SHOW_TAGS));
            menu.add(panel.getAction(ActionIds.TRANSACTIONS_SHOW_ADDITIONAL_LOCATIONS));
            menu.addSubmenu(submenu -> {
                for (AbstractProgressTask r : (Collection<AbstractProgressTask>) discoveredExternals.getLayoutViews()) {
                    submenu.add(r);
                }

                submenu.addSeparator();
                submenu.add(panel.getAction(ActionIds.TRANSACTIONS_LAYOUT_TOGGLE));
                submenu.add(panel.getAction(ActionIds.TRANSACTIONS_LAYOUT_SETTINGS));
            });
        });
    }

    public void reload() {
        ApplicationContext.assertUiThread();
        snapshot.refresh();
        snapshot.evaluate(tableModel.getSelectedRevisions(), rootTransaction);
        // rootStatus receives the repository root with FALSE here, whereas attach passes TRUE and
        // refreshSets passes null.
        rootStatus.setProject(repository.getRoot(), Boolean.FALSE);
    }

    public void attach(@NotNull RepositoryRoot project, @NotNull TransactionSettings settings) {
        if (project == null) {
            throwNullArgument(9);
        }
        if (settings == null) {
            throwNullArgument(10);
        }
        ApplicationContext.assertUiThread();
        // Project and settings are stored first because setChangesVisible, setSecondaryVisible and
        // the refresh requests below read them.
        projectModel = project;
        transactionSettings = settings;
        tableModel.clearSelection();
        snapshot.refresh();
        // Evaluation starts from no selection, since the selection was just cleared.
        snapshot.evaluate(null, rootTransaction);
        rootStatus.setProject(project, Boolean.TRUE);
        // The scheduled flag stays true during loading and is reset near the end of attach.
        tableModel.setRefreshScheduled(true);
        transactionTracker.setLocations(settings.getAdditionalLocations());
        LOG.info("Initializing Transactions for project " + project.getRootPaths());
        // The frame is registered with the scheduler before the selective refresh below is
        // requested for it.
        refreshScheduler.addFrame(this, true);
        // The resource set must receive the project before getChangeSets, which rebuilds from it.
        resourceSet.setSource(project, settings);
        // Makes the first onUpdate after this load schedule the table handler.
        this.needsRefresh = true;
        refreshScheduler.refreshSelectively(this, resourceSet.getChangeSets(), RefreshType.LOAD_ONLY, false);
        discoveredExternals.selectLayout(settings.getDisplaySettings().getLayout());
        setChangesVisible(settings.isShowTags());
        setSecondaryVisible(settings.isShowAdditionalLocations());
        tableModel.setRefreshScheduled(false);
        rootTransaction.fireChanged();
        // projectModel was set above, so the automatic update depends only on the settings flag.
        if (projectModel != null && settings.isRefreshAfterLoadingProject()) {
            refreshScheduler.refreshFrame(this, RefreshType.AUTO_UPDATE, false);
        }
    }

    public void detach() {
        ApplicationContext.assertUiThread();
        if (projectModel != null) {
            // The chosen layout is saved into the display settings before those settings are
            // released.
            transactionSettings.getDisplaySettings().setLayout(discoveredExternals.getSelectedKey());
        }
        if (externalsNotice != null) {
            // A pending externals notice is settled with false, whereas notifyExternals passes
            // true when it replaces one.
            externalsNotice.applyChoice(false);
            externalsNotice = null;
        }
        projectModel = null;
        transactionSettings = null;
        tableModel.clearSelection();
        snapshot.refresh();
        rootTransaction.setResultMap(null);
        rootStatus.setProject(null, Boolean.FALSE);
        tableModel.setRefreshScheduled(true);
        externalNotices.clear();
        rootTransaction.fireChanged();
        resourceSet.setSource(null, null);
        // The frame is removed from the scheduler only after the settings and the resource set's
        // source have been cleared.
        refreshScheduler.removeFrame(this);
    }

    public void refreshSets(RefreshType kind, @Nullable Set set, boolean forced) {
        ApplicationContext.assertUiThread();
        snapshot.refresh();
        rootStatus.setProject(repository.getRoot(), null);
        boolean rebuilt = resourceSet.rebuild();
        // With forced true and rebuild returning false, nothing is refreshed. Otherwise every
        // change-set key is refreshed, except that when URLs are given and rebuild returned false,
        // only keys whose file lies under one of those URLs are kept. For example, with a set
        // holding a trunk URL, a key for trunk/lib is kept and a key for branches/x is not.
        if (rebuilt || !forced) {
            Set changeSets = new HashSet();
            for (PathKey kb : (Set<PathKey>) resourceSet.getChangeSets()) {
                if (set != null && !rebuilt) {
                    for (SvnUrl e : (Set<SvnUrl>) set) {
                        if (kb.getPath().getFile().isDescendantOf(e)) {
                            changeSets.add(kb);
                            break;
                        }
                    }
                } else {
                    changeSets.add(kb);
                }
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Refreshing " + changeSets);
            }
            refreshScheduler.refreshSelectively(this, changeSets, kind, false);
        }
    }

    public void dispose() {
        // Pending runner work is cancelled, the listeners are removed from the project settings
        // and the project store, and the status view leaves its busy state.
        refreshCoordinator.cancel();
        eventRegistry.removeListener(listener);
        projectRef.removeListener(this);
        statusView.setBusy(false);
        if (contextMenu != null) {
            contextMenu.detach();
        }
    }

    public Map collectSnapshot() {
        // The layout views are built over the current table and root transaction.
        return discoveredExternals.createViews(tableModel, rootTransaction);
    }

    /**
     * True when e lies within (or is) some known root. A node of the repository a working copy of
     * the project comes from, which its transactions already watch, is then not treated as an
     * external.
     */
    private boolean isIgnored(SvnUrl e, Set set) {
        for (SvnUrl root : (Set<SvnUrl>) set) {
            if (e.isDescendantOf(root)) {
                return true;
            }
        }

        return false;
    }

    private SvnUrl resolveOwner(SvnUrl e) {
        // Returns the layout root the resolver knows for e. Otherwise it walks up from e's parent
        // and returns the root of the first ancestor layout whose matcher maps e; with no match, e
        // is its own owner.
        TagBranchLayout ho = externalResolver.findLayout(e, true);
        if (ho != null) {
            return ho.getRoot();
        }
        SvnUrl ancestor = e.getParent();
        for (; ancestor != null; ancestor = ancestor.getParent()) {
            TagBranchLayout ancestorLayout = TagBranchLayout.forRoot(ancestor);
            LocationMapping matcher = ancestorLayout.getMatcher();
            if (matcher != null && matcher.isMapped(e)) {
                return ancestorLayout.getRoot();
            }
        }

        return e;
    }

    private void notifyExternals(@NotNull Map map) {
        if (map == null) {
            throwNullArgument(11);
        }
        StringBuilder builder = new StringBuilder();
        List list = new ArrayList();
        // Roots are sorted so the message lines and the derived names come out in a stable order.
        for (SvnUrl e : (List<SvnUrl>) Lists.sorted(map.keySet(), SvnUrlComparator.INSTANCE)) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            // The message gets one line per root, joined by newlines.
            builder.append(e.getRawUrl());
            WatchedLocation kh = new WatchedLocation();
            String s = e.getPath();
            // A root with no path is named after its host.
            if (s == null) {
                s = e.getHost();
            }
            kh.setName(uniqueName(list, s));
            kh.setRoot(e);
            list.add(kh);
        }

        StringBuilder title = new StringBuilder();
        title.append(list.size());
        title.append(" (new) external");
        // For example, two roots give "2 (new) externals were found." and one root gives "1 (new)
        // external was found."
        if (list.size() > 1) {
            title.append("s were");
        } else {
            title.append(" was");
        }
        title.append(" found.");
        // the notice id depends on the discovered roots, so the same set is not reported twice
        int hash = 0;
        for (WatchedLocation kh : (List<WatchedLocation>) list) {
            SvnUrl e = kh.getRoot();
            // XOR does not depend on order, so the same roots give the same id whatever order they
            // come in.
            hash ^= e != null ? e.hashCode() : 0;
        }

        String s = "new-externals-discovered-" + hash;
        // A notice with this id is already showing, so no new notice is raised.
        if (externalsNotice != null && externalsNotice.getCategory().equals(s)) {
            return;
        }
        Notification notification = new ExternalsDiscoveredNotice(this, s, null, title.toString(),
                                                                  NotificationType.INFO, notifier, true, bus, builder,
                                                                  list, map);
        if (externalsNotice != null) {
            // An older notice for a different set of roots is settled with true before the new one
            // is activated.
            externalsNotice.applyChoice(true);
        }
        notification.activate();
        externalsNotice = notification;
    }

    void initViews(TransactionModel model) {
        // tableModel must already be assigned, since the status view is attached to its control;
        // every action is built over the given model.
        statusView = new TransactionStatusView(model, this, refreshScheduler, tableModel.getControl());
        contextMenu = ToggleSelectionAction.create(model, projectRef, rootStatus);
        markAllMenu = BulkSelectAction.create(model, projectRef, rootStatus);
        toolbar = CompareRevisionsAction2.create(model, RevisionFormatter.INSTANCE, (CompareEnvironment) preferences,
                                              (CompareContext) preferences, refreshCoordinator, repository.getActionContext());
        // Show Changes follows the selected transactions.
        model.addChangeListener(toolbar::updateState);
        changesMenu = ToggleLocationsTask.create(model, this);
        secondaryMenu = ToggleTagsTask.create(model, this);
    }

    private OfflineListener createListener() {
        // Every settings change forces a LOAD_ONLY refresh, which refresh drops while no project
        // is attached.
        return settings -> refresh(RefreshType.LOAD_ONLY, true);
    }

    private static void removeIgnored(@NotNull IgnoredPaths ignored, Map map) {
        if (ignored == null) {
            throwNullArgument(12);
        }
        // Paths are compared as path strings against the ignored set; removing through the outer
        // iterator and then breaking keeps the iteration valid.
        Set set = ignored.getPaths();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Set paths = (Set) ((Map.Entry) iterator.next()).getValue();
            for (Iterator pathIterator = paths.iterator(); pathIterator.hasNext(); ) {
                Path file = (Path) pathIterator.next();
                if (set.contains(PathNames.toPathString(file))) {
                    iterator.remove();
                    break;
                }
            }

        }

    }

    // appends or increments a "(n)" suffix until no location in the list has the name
    @NotNull
    private static String uniqueName(@NotNull List list, @NotNull String s) {
        if (list == null) {
            throwNullArgument(13);
        }
        if (s == null) {
            throwNullArgument(14);
        }
        WatchedLocation kh;
        // Each candidate restarts the scan over the whole list. For example, with "trunk" and
        // "trunk(1)" already used, "trunk" becomes "trunk(1)", which matches the pattern, and the
        // next call returns "trunk(2)".
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            kh = (WatchedLocation) iterator.next();
            if (kh.getName().equals(s)) {
                if (COPY_SUFFIX_PATTERN.matcher(s).matches()) {
                    int i = s.lastIndexOf("(");
                    String s1 = s.substring(0, i);
                    String it = s.substring(i + 1, s.length() - 1);
                    int j = Integer.parseInt(it);
                    return uniqueName(list, s1 + "(" + ++j + ")");
                }
                return uniqueName(list, s + "(1)");
            }
        }

        if (s == null) {
            throwNullArgument(15);
        }
        return s;
    }

    private static void throwNullArgument(int i) {
        String s;
        // Codes 5 and 15 produce an IllegalStateException saying a @NotNull method returned null.
        // Every other code produces an IllegalArgumentException whose message holds the argument
        // index chosen by the third switch; for example, code 10 gives "Argument 1 for @NotNull
        // parameter must not be null".
        switch (i) {
            case 5:
            case 15:
                s = "@NotNull method must not return null";
                break;

            default:
                s = "Argument %s for @NotNull parameter must not be null";
                break;
        }
        Object aobj[];
        switch (i) {
            default:
                aobj = new Object[1];
                break;

            case 5:
            case 15:
                aobj = new Object[0];
                break;
        }
        switch (i) {
            case 1:
                aobj[0] = "5";
                break;

            case 2:
                aobj[0] = "6";
                break;

            case 3:
                aobj[0] = "7";
                break;

            case 4:
                aobj[0] = "9";
                break;

            case 5:
            case 15:
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
                aobj[0] = "0";
                break;

            case 10:
            case 14:
                aobj[0] = "1";
                break;

            default:
                aobj[0] = "4";
                break;
        }
        String s1 = String.format(s, aobj);
        RuntimeException e;
        switch (i) {
            default:
                e = new IllegalArgumentException(s1);
                break;

            case 5:
            case 15:
                e = new IllegalStateException(s1);
                break;
        }
        throw e;
    }

    @Override
    public void notifyChanged(Object o) {
        // Forwards store notifications; the object must be a MergeTrackingStore, or the cast
        // throws.
        onProjectChanged((MergeTrackingStore) o);
    }
}
