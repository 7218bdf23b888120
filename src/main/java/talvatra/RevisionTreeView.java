/*
 * Shows revision entries per target in an SWT cell tree whose single root node carries an
 * EntryNote holding a status message and the current grouping. updateRevisions stores new entries
 * in an EntryCache, pushes statuses to the StatusSource and schedules a TreeRefreshJob. That job
 * later calls updateContents, which rebuilds columns when needed, regroups entries and
 * synchronizes the tree. The filter-text, custom-label and error setters only post refreshTree
 * calls, which recompute the status message. updateContents and refreshTree assert the UI thread;
 * the setters and cache accessors synchronize on this view.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionTreeView implements Owner {
  /**
   * Returned by createStatusMessage when nothing is grouped and the ConfigureHandler reports it is
   * configurable. LinkHandler handles its link.
   */
  private static final Message noUrlsMessage = builder -> {
    builder.addText("No URLs have been configured yet - ");
    builder.addLink("configure", "talvatra://configure");
  };
  /**
   * Returned when the navigator is read-only and nothing is grouped. Its link triggers a manual
   * navigator refresh.
   */
  private static final Message noCacheMessage = builder -> {
    builder.addText("No cached information could be found - ");
    builder.addLink("build cache", "talvatra://index");
  };
  /**
   * Set on the root in the constructor and replaced by the first refreshTree.
   */
  private static final StringMessage defaultMessage = new StringMessage(ActionStrings.getInitializingLabel());
  /**
   * Used while a custom label is requested without text and no group exists yet.
   */
  private static final StringMessage refreshingMessage = new StringMessage(Strings.localize("Refreshing"));

  /**
   * Revision entries keyed by ResolvedTarget; updateRevisions drops keys that targetSource no
   * longer reports.
   */
  private final EntryCache revisionModel;
  /**
   * Root node whose value is always the EntryNote made in the constructor; refreshTree and
   * updateContents cast it back.
   */
  private final Node treeModel;
  private final CellTree treeViewer;
  private final ItemSource settings;
  private final TransactionLayouts sourceProvider;
  private final StatusSource updateHandler;
  private final LogMessageFormatterSupplier logFormatterSupplier;
  final TransactionHost navigator;
  private final Comparator comparator;
  final ConfigureHandler configureHandler;
  private final LogEnvironment eventHub;
  private final TargetSource targetSource;
  private final NodeIndex options;
  private final DelayedJob refreshJob;
  private final ListenerList listeners;
  /**
   * Written under the monitor from any thread and compared with appliedFilterText on the UI
   * thread.
   */
  private String filterText;
  /**
   * The filter text the tree was last refreshed with.
   */
  private String appliedFilterText;
  private boolean hasCustomLabel;
  private String customLabel;
  /**
   * Kept between runs so that a run which reuses the existing columns can still update its
   * formatter.
   */
  private RevisionSummaryColumn summaryAction;
  @Nullable
  private Boolean lastHadRevisions;

  public RevisionTreeView(
      TargetSource targetSource,
      @NotNull TransactionLayouts sourceProvider,
      StatusSource updateHandler,
      @NotNull ItemSource settings,
      @NotNull LogMessageFormatterSupplier logFormatterSupplier,
      @NotNull TransactionHost navigator,
      @Nullable Comparator comparator,
      ConfigureHandler configureHandler,
      NodeIndex options,
      LogEnvironment eventHub,
      Composite composite
  ) {
    if (sourceProvider == null) {
      reportNullArgument(0);
    }
    if (settings == null) {
      reportNullArgument(1);
    }
    if (logFormatterSupplier == null) {
      reportNullArgument(2);
    }
    if (navigator == null) {
      reportNullArgument(3);
    }
    this.revisionModel = new EntryCache();
    this.listeners = new ListenerList();
    this.targetSource = targetSource;
    this.updateHandler = updateHandler;
    this.options = options;
    this.settings = settings;
    this.logFormatterSupplier = logFormatterSupplier;
    this.navigator = navigator;
    this.comparator = comparator;
    this.configureHandler = configureHandler;
    this.eventHub = eventHub;
    this.sourceProvider = sourceProvider;
    // The root starts with the initializing message, so the tree shows text before any data
    // arrives.
    EntryNote treeModel = new EntryNote();
    treeModel.setMessage(defaultMessage);
    this.treeModel = new Node(treeModel);
    this.treeViewer = createTreeViewer(composite, this.treeModel);
    // Scheduling this job is how new revisions reach updateContents. The job gets a delay of 100
    // and this view as its Owner.
    this.refreshJob = new TreeRefreshJob(this, 100, false, this);
    initListeners();
  }

  @Override
  public boolean isDisposed() {
    return treeViewer.isDisposed();
  }

  public CellTree getTreeViewer() {
    return treeViewer;
  }

  /**
   * Equal text, including two nulls, returns before any refresh is posted. The refresh runs later,
   * outside the monitor.
   */
  public void setFilterText(String filterText) {
    synchronized (this) {
      if (Objects.equals(this.filterText, filterText)) {
        return;
      }
      this.filterText = filterText;
    }
    ApplicationContext.runLater(() -> refreshTree(), this);
  }

  /**
   * Keeps only selected nodes holding a TransactionItem, in the order the viewer returns them, in
   * a new list.
   */
  public synchronized List getSelectedTransactionNodes() {
    List nodes = treeViewer.getSelectedNodes();
    List root = new ArrayList();
    for (Node node : (List<Node>) nodes) {
      if (node.getValue() instanceof TransactionItem) {
        root.add(node);
      }
    }
    return root;
  }

  public synchronized List getSelectedEntryNodes() {
    List nodes = treeViewer.getSelectedNodes();
    List root = new ArrayList();
    for (Node node : (List<Node>) nodes) {
      if (node.getValue() instanceof TransactionEntry) {
        root.add(node);
      }
    }
    return root;
  }

  /**
   * Returns every sorted entry of the cache, not only the selected ones; the result can be null.
   */
  @Nullable
  public synchronized List getSelectedRevisions() {
    return revisionModel.getSortedEntries();
  }

  /**
   * The EntryNote root alone gives false; a root holding a TransactionEntry or TransactionItem
   * gives true.
   */
  public boolean hasNodes() {
    List roots = treeViewer.getRootNodes();
    for (Node root : (List<Node>) roots) {
      Object data = root.getValue();
      if (data instanceof TransactionEntry || data instanceof TransactionItem) {
        return true;
      }
    }
    return false;
  }

  /**
   * Shows the errors of the last update as the tree's note; null clears it. The tree's status
   * message follows the update too.
   */
  public void setErrors(@Nullable final String errors) {
    ApplicationContext.runLater(() -> {
      // The root is refreshed only when setTextMessage reports a change, but refreshTree still
      // runs to recompute the status.
      if (((EntryNote) treeModel.getValue()).setTextMessage(errors)) {
        treeModel.refresh();
      }
      refreshTree();
    }, this);
  }

  /**
   * Skips only when both the flag and the text are unchanged. Otherwise it posts a refresh, which
   * reads both values under the monitor in createStatusMessage.
   */
  public synchronized void setCustomLabel(boolean b, String text) {
    if (hasCustomLabel == b && Objects.equals(customLabel, text)) {
      return;
    }
    hasCustomLabel = b;
    customLabel = text;
    ApplicationContext.runLater(() -> refreshTree(), this);
  }

  /**
   * Iterates over a copy of the keys, so removals do not alter the collection being iterated.
   */
  public synchronized void clearSelection() {
    for (ResolvedTarget key : new ArrayList<ResolvedTarget>(revisionModel.keys())) {
      revisionModel.remove(key);
    }
  }

  public synchronized void updateRevisions(@NotNull Map map, @NotNull Map map2) {
    if (map == null) {
      reportNullArgument(4);
    }
    if (map2 == null) {
      reportNullArgument(5);
    }
    // Example: the cache holds A and B, targetSource now returns only A, and map has A. B is
    // removed and A's entries are replaced. map2 must supply a URL for every key of map.
    Set keys = targetSource.getTargets();
    for (ResolvedTarget key : new ArrayList<ResolvedTarget>(revisionModel.keys())) {
      if (!keys.contains(key)) {
        revisionModel.remove(key);
      }
    }
    for (ResolvedTarget key : (Set<ResolvedTarget>) map.keySet()) {
      List items = (List) map.get(key);
      SvnUrl url = (SvnUrl) map2.get(key);
      Preconditions.checkNotNull(url);
      revisionModel.setEntries(key, items, url, options);
    }
    List revisions = revisionModel.getSortedEntries();
    // Null sorted entries become an empty list, so the status source always receives a list.
    updateHandler.updateStatuses(revisions != null ? revisions : Collections.emptyList());
    // The tree is not rebuilt here. The delayed job does it later on the UI thread.
    setRefreshScheduled(true);
  }

  /**
   * Returns the cache's latest revision for the key.
   */
  public synchronized long countRevisions(ResolvedTarget key) {
    return revisionModel.getLatestRevision(key);
  }

  public synchronized SvnUrl getRevisionData(ResolvedTarget key) {
    return revisionModel.getRange(key);
  }

  /**
   * true posts the schedule call to run later; false cancels immediately on the caller's thread.
   */
  public synchronized void setRefreshScheduled(boolean b) {
    if (b) {
      ApplicationContext.runLater(() -> refreshJob.schedule(), this);
    } else {
      refreshJob.cancel();
    }
  }

  public void addChangeListener(OfflineListener w) {
    listeners.add(w);
  }

  public Control getControl() {
    return treeViewer.getControl();
  }

  public Control getFilterControl() {
    return treeViewer.getFilterControl();
  }

  public void setDisplayModel(@NotNull MenuContributor contributor) {
    if (contributor == null) {
      reportNullArgument(6);
    }
    treeViewer.setDisplayModel(contributor);
  }

  /**
   * The same listener is called twice per change, once before it and once after.
   */
  public void addModelChangeListener(ModelChangeListener l) {
    treeViewer.addBeforeChangeHook((Runnable) () -> l.notifyChanged());
    treeViewer.addAfterChangeHook(() -> l.notifyChanged());
  }

  public void runOnRevisionSelection(Runnable r) {
    // r runs, and the condition reports true, only when the selected node holds a
    // TransactionEntry.
    treeViewer.addSelectionCondition((Condition) () -> {
      Node node = (Node) treeViewer.getSelectedNode();
      if (node == null) {
        return false;
      }
      if (!(node.getValue() instanceof TransactionEntry)) {
        return false;
      }
      r.run();
      return true;
    });
  }

  /**
   * The applier comes from the layouts provider; with none, the selection stays as it is.
   */
  public void applyHandler() {
    SelectionApplier applier = sourceProvider.getSelectedPanel();
    if (applier != null) {
      applier.apply(treeViewer);
    }
  }

  private void initListeners() {
    // The listener is removed when the control fires SWT.Dispose so the shared event source does
    // not keep a disposed tree alive.
    SettingsChangeListener listener = () -> treeViewer.relayout();
    SettingsChangeRegistry eventSource = eventHub.getSettingsChangeRegistry();
    eventSource.addListener(listener);
    treeViewer.getControl().addListener(SWT.Dispose, e -> eventSource.removeListener(listener));
  }

  final void updateContents() {
    ApplicationContext.assertUiThread();
    TransactionDisplayOptions displayOptions = settings.getSource();
    // Missing display options count as every optional column being on.
    boolean displayAuthor = displayOptions == null || displayOptions.isDisplayAuthor();
    boolean displayFiles = displayOptions == null || displayOptions.isDisplayFileCount();
    boolean displayTime = displayOptions == null || displayOptions.isDisplayTime();
    boolean displayBranches = displayOptions == null || displayOptions.isDisplayTrunkBranchTag();

    // Counts the ways the current columns differ from what is wanted. Example: author display on,
    // no AuthorLabelColumn present and everything else matching gives 1, and the whole column list
    // is rebuilt.
    int modifications = 0;

    // Also counts a change on the first run and whenever the branch state flips.
    if (lastHadRevisions == null || lastHadRevisions != revisionModel.hasBranches()) {
      modifications++;
    }
    if (displayAuthor != hasNodeOfType(AuthorLabelColumn.class)) {
      modifications++;
    }
    if (displayFiles != hasNodeOfType(FileCountColumn.class)) {
      modifications++;
    }
    if (displayTime != hasNodeOfType(TimeColumn.class)) {
      modifications++;
    }
    if (displayBranches != hasNodeOfType(TrunkBranchTagColumn.class)) {
      modifications++;
    }

    boolean hasRevisions = revisionModel.hasBranches();
    lastHadRevisions = hasRevisions;

    List items = null;
    if (modifications != 0) {
      int lineHeight = AntialiasUtil.getLineHeight(getControl());
      items = new ArrayList();

      // With branches there are two AuthorColumnWide columns, built with true and false; without
      // branches there is only the true one.
      if (hasRevisions) {
        items.add(new AuthorColumnWide(updateHandler, true, lineHeight));
        items.add(new AuthorColumnWide(updateHandler, false, lineHeight));
      } else {
        items.add(new AuthorColumnWide(updateHandler, true, lineHeight));
      }
      if (displayTime) {
        items.add(new TimeColumn(updateHandler, eventHub.getSettingsChangeRegistry()));
      }
      if (displayBranches) {
        items.add(new TrunkBranchTagColumn(updateHandler));
      }
      if (displayAuthor) {
        items.add(new AuthorLabelColumn(updateHandler));
      }
      // The file-count setting controls two columns, FileCountColumn and BranchListColumn.
      if (displayFiles) {
        items.add(new FileCountColumn(updateHandler));
        items.add(new BranchListColumn(updateHandler));
      }
      summaryAction = new RevisionSummaryColumn(updateHandler);
      items.add(summaryAction);
    }

    // Falls back to single-line formatting when the supplier returns none.
    LogMessageFormatter formatter = logFormatterSupplier.supplyLogMessageFormatter();
    if (formatter == null) {
      formatter = new SingleLineLogMessageFormatter();
    }

    List revisions = revisionModel.getSortedEntries();
    // summaryAction was created by this run or an earlier one. The first run always creates it,
    // because lastHadRevisions starts null.
    summaryAction.setFormatter(formatter);
    if (modifications != 0) {
      // The selection and its expanded state are restored after the new columns are applied.
      Node selectedNode = (Node) treeViewer.getSelectedNode();
      boolean expanded = selectedNode != null && treeViewer.isItemExpanded(selectedNode);
      treeViewer.setItems(items);
      if (selectedNode != null) {
        treeViewer.select(selectedNode, expanded);
      }
    }

    TransactionGroup group = null;
    // Grouping needs both entries and display options. A null group makes createStatusMessage
    // choose one of the fallback messages.
    if (revisions != null && displayOptions != null) {
      group = sourceProvider.group(revisions, comparator, eventHub.getDateFormats().getDateFormat());
    }
    ((EntryNote) treeModel.getValue()).setGroup(group);
    // Matches viewer nodes against a fresh EntryTreeModel by their values.
    TreeSynchronizer.synchronize(treeViewer, new EntryTreeModel(), node -> ((Node) node).getValue());
    treeModel.refresh();
    // Runs after the group is set, because the status text is derived from it.
    refreshTree();
    TreeLayoutInitializer initializer = new TreeLayoutInitializer();
    TreeLayouts.layout(treeViewer, initializer, LayoutMode.DEFAULT);
    // Listeners added through addChangeListener are told last, after the layout pass.
    listeners.fire(this);
  }

  /**
   * Uses isInstance, so a subclass of the given column type also counts.
   */
  private boolean hasNodeOfType(@NotNull Class clazz) {
    if (clazz == null) {
      reportNullArgument(7);
    }
    List items = treeViewer.getItems();
    for (ColumnSpec item : (List<ColumnSpec>) items) {
      if (clazz.isInstance(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Either a filter change or a status change is enough to refresh the root node.
   */
  private void refreshTree() {
    ApplicationContext.assertUiThread();
    EntryNote model = (EntryNote) treeModel.getValue();
    Message status = createStatusMessage(model.getGroup());
    boolean filterChanged = !Objects.equals(appliedFilterText, filterText);
    appliedFilterText = filterText;
    boolean statusChanged = model.setMessage(status);

    if (filterChanged | statusChanged) {
      treeModel.refresh();
    }

    // The root is expanded only while there is a status message; a null status collapses it.
    treeViewer.setExpanded(status != null);
  }

  @Nullable
  private Message createStatusMessage(TransactionGroup group) {
    // Checks run in this order: custom text, then refreshing, then no cache, then no URLs, then
    // null, else the summary. Only the custom-label fields are read under the monitor. Example: a
    // custom label with null text and an existing group falls through to the summary.
    synchronized (this) {
      if (hasCustomLabel) {
        if (customLabel != null) {
          return new StringMessage(customLabel);
        }
        if (group == null) {
          return refreshingMessage;
        }
      }
    }
    if (navigator.isReadOnly() && group == null) {
      return noCacheMessage;
    }
    if (configureHandler != null && configureHandler.isConfigurable() && group == null) {
      return noUrlsMessage;
    }
    if (group == null) {
      return null;
    }
    return new StringMessage(formatSelectionSummary(revisionModel, comparator));
  }

  /**
   * The tree starts with no columns and collapsed until updateContents supplies them. The
   * Spannable returns true for every node not holding a TransactionItem.
   */
  private CellTree createTreeViewer(Composite composite, Node model) {
    ChangeTreeRenderer renderer = new ChangeTreeRenderer(updateHandler, AntialiasUtil.getLineHeight(composite));
    Spannable spannable = item -> !(((Node) item).getValue() instanceof TransactionItem);
    CellTree treeViewer = new CellTree(composite, new Point(100, 100), Collections.emptyList(), renderer, spannable);
    treeViewer.setRootNode(model);
    treeViewer.setExpanded(false);
    treeViewer.setSelectionListener(new LinkHandler(this));
    NodeFilters.install(treeViewer, new NodeFilterProvider(this));
    return treeViewer;
  }

  /**
   * Targets are sorted by the optional comparator, with name order breaking ties. Example: targets
   * a with 3 entries and b with 5 entries give "a (3 revisions), b (5 revisions)".
   */
  private static String formatSelectionSummary(@NotNull EntryCache revisionModel, @Nullable Comparator comparator) {
    if (revisionModel == null) {
      reportNullArgument(8);
    }
    List targets = new ArrayList(revisionModel.keys());
    Comparator comparator1 = (Comparator<ResolvedTarget>) (first, second) -> ComparatorUtils.compare(first.getName(), second.getName());
    if (comparator != null) {
      comparator1 = ComparatorChain.chain(comparator, comparator1);
    }
    targets.sort(comparator1);

    StringBuilder summary = new StringBuilder();
    Iterator iterator = targets.iterator();
    while (iterator.hasNext()) {
      ResolvedTarget key = (ResolvedTarget) iterator.next();
      List revisions = revisionModel.getEntries(key);
      if (revisions == null) {
        continue;
      }
      // Names are used only when there is more than one target; a lone or unnamed target is shown
      // by its file path.
      if (key.getName() != null && targets.size() > 1) {
        summary.append(key.getName());
      } else {
        summary.append(key.getFile().getPath());
      }
      summary.append(" (").append(revisions.size()).append(" revisions)");
      if (iterator.hasNext()) {
        summary.append(", ");
      }
    }

    return summary.toString();
  }

  private static void reportNullArgument(int index) {
    Object[] args = new Object[1];
    switch (index) {
      case 1:
        args[0] = "3";
        break;
      case 2:
        args[0] = "4";
        break;
      case 3:
        args[0] = "5";
        break;
      case 4:
      case 6:
      case 7:
      case 8:
        args[0] = "0";
        break;
      default:
        args[0] = "1";
        break;
    }
    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
