/*
 * Holds the shared state of one revision log view: the revision model built from the selection's
 * source path and filter, the listener lists, and the widgets that RevisionFilterTab creates
 * later. The fields table, controller and filterPanel stay null until the tab's createControl and
 * createFilterControl assign them, so the methods that forward to them need those calls to have
 * run first.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LogContext implements LogDataSource {

  final LogListModel revisionModel;
  final DepthFilter repository;
  /**
   * Holds LogListener instances. RevisionFilterTab walks this list on the UI thread and calls
   * onRevisionChanged with the first selected node, or with null when nothing is selected.
   */
  final List listeners = new ArrayList();
  /**
   * RevisionFilterTab fires this with this context after every revision model change, once the
   * filter panel has reloaded.
   */
  final ListenerList selectionNotifier = new ListenerList();
  final LogMessageFormatter revisionSource;
  final AuthProvider settings;
  final TableListener eventHandler;
  final FilterConfiguration filter;
  final EnabledStateFactory viewStateFactory = new EnabledStateFactory();
  private final EnabledState toolbarVisibility;
  FilterPanelImpl filterPanel;
  TableWrapper table;
  PropertiesPanel controller;

  public LogContext(@NotNull RevisionRangeSelection selection, @NotNull DepthFilter repository, @NotNull LogMessageFormatter revisionSource, @NotNull AuthProvider settings, @NotNull TableListener eventHandler, @NotNull FilterConfiguration filter) {
    this.repository = repository;
    this.revisionSource = revisionSource;
    this.settings = settings;
    this.eventHandler = eventHandler;
    this.filter = filter;

    // The model shares the filter configuration that the filter tab's Author and Message fields
    // edit.
    revisionModel = new LogListModel(selection.getSource().getPath(), filter);
    toolbarVisibility = viewStateFactory.create(3);
  }

  @Override
  public void addListener(LogListener LogListener) {
    listeners.add(LogListener);
  }

  @Override
  public LogQuery createLogQuery(String id, ViewModeProvider filterCallback) {
    return new RevisionFilterTab(this, id, LogStrings2.getFilterTitle(), filterCallback);
  }

  @Override
  public void refresh() {
    table.redraw();
  }

  public LogListModel getRevisionModel() {
    return revisionModel;
  }

  public List getRevisions() {
    return filterPanel.getRevisions();
  }

  /**
   * The log entries selected in the table.
   */
  public List getSelectedEntries() {
    return table.getSelectedRows();
  }

  public void addTableAction(MenuContributor contributor) {
    table.addMenuContributor(contributor);
  }

  @NotNull
  public DepthFilter getRepository() {
    return repository;
  }

  /**
   * Gives the table its argument handler and a search filter over author, revision and message, so
   * it needs the table from createControl.
   */
  public void initialize() {
    table.setArgumentHandler(StringArgumentHandler.defaultHandler);
    table.setFilter(new RevisionSearchFilter(this, true));
  }

  @NotNull
  public PropertiesPanel getController() {
    return controller;
  }

  public void setRevisionListener(SelectionListener selectionListener) {
    filterPanel.setRevisionListener(selectionListener);
  }

  public void addTableHandler(AbstractProgressTask selectionHandler) {
    // A null handler is skipped rather than passed on to the table.
    if (selectionHandler == null)
      return;
    table.addSelectionListener(selectionHandler);
  }

  public void reloadFilter() {
    filterPanel.reload();
  }

  TableWrapper getTable() {
    return table;
  }

  public void disposeController() {
    controller.removeTableListener();
  }

  void showToolbar() {
    // The change is queued through ApplicationContext.runLater instead of being applied in the
    // caller.
    ApplicationContext.runLater(() -> {
      toolbarVisibility.setEnabled(true);
    });
  }

  void hideToolbar() {
    ApplicationContext.runLater(() -> {
      toolbarVisibility.setEnabled(false);
    });
  }

  public AbstractProgressTask getSelection() {
    return filterPanel.getSelectionHandler();
  }
}
