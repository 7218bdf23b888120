/*
 * Dialog that lists compared files in a table on one half of a split pane and shows the selected
 * file's contents in a list view on the other half. createContent builds the table and list, and
 * attachShell then wires a FileComparePanel2 to both. Results reach the dialog through
 * createAction, which replaces the rows and chooses a selection. Settings changes reload the list
 * view for as long as the dialog is registered between openIn and detachFrame.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class FileCompareDialog extends AbstractTaskDialog implements Refreshable, ListAction, SettingsChangeListener {

  @Override
  protected Control createContent(final Composite parent) {
    // The two halves start at an even 0.5 split; createTable runs before createList because the
    // list controller is built around the table.
    final SplitPane composites = CompositeUtils.createSplitPane(parent);
    composites.setRatio(0.5);
    this.createTable(composites);
    this.createList(composites);
    return composites;
  }

  @Override
  protected void attachShell(@NotNull final Shell shell) {
    // Reads table, tableState and listView, so it depends on createContent having already created
    // them.
    this.compareView = new FileComparePanel2(this, this.mode, this.labels, this.sessionFactory, this.getExecutorSink(), this.settings, this.getContext(), this.labelFormatter, this.processor, this.getFrame().getApplication(), this.executor, this.tableState, this.listView, this.context.getPlatform(), this.options, this.context.getFileFilter());
    this.compareView.initialize();
    // The panel's actions are added only after initialize has updated their enabled state.
    this.table.addSortKey(this.compareView.createActionSet());
    this.table.addActivateAction(this.compareView.getViewer());
  }

  @Override
  protected void setBusy(final boolean busy) {
    // While a task runs, the compare item is disabled; FileCompareLoader.isRunnable depends on
    // that enabled flag.
    this.tableState.setEnabled(!busy);
  }

  @Override
  protected void attachFrame() {
    this.compareView.applyOptions(this.getFrame());
  }

  @Override
  protected Control createButtonBar(@NotNull final Shell shell) {
    return this.compareView.createControl(shell);
  }

  @Override
  public void settingsChanged() {
    this.listView.reload();
  }

  @Override
  public void refresh() {
    this.table.redraw();
  }

  @Override
  protected void openIn(@NotNull final Shell shell) {
    super.openIn(shell);
    // Registered only after the base class has opened the shell, and removed in detachFrame before
    // the panel is disposed, so settingsChanged never reaches a disposed list view.
    this.listener.addListener(this);
  }

  @Override
  protected void detachFrame() {
    this.listener.removeListener(this);
    this.compareView.dispose();
    super.detachFrame();
  }

  @Override
  public TaskResult createAction(final List result) {
    return actionContext -> {
      // keep a row selected near the previous position after the rows are replaced
      final int prevSelectedIndex = this.table.getSelectionIndex();
      // restoreSelection selects the first row whenever the new list has any rows, so the fallback
      // below runs only when nothing ended up selected.
      this.restoreSelection(result);
      if (this.table.getSelectionCount() == 0 && prevSelectedIndex >= 0) {
        // Steps back one row from the old position. For example, an old selection at row 3 gives
        // row 2; an old selection at row 0 gives -1, which becomes 0 only when the table has rows
        // and otherwise selects nothing.
        int selIndex = prevSelectedIndex - 1;
        if (selIndex < 0 && this.table.getRowCount() > 0) {
          selIndex++;
        }
        if (selIndex >= 0) {
          this.table.selectRow(selIndex);
        }
      }
      final org.eclipse.swt.widgets.Shell menuOptions = this.getFrame().getShell();
      // The window is opened only after the first result has been placed in the table, and later
      // results leave a visible window as it is.
      if (!menuOptions.isVisible()) {
        menuOptions.open();
      }
    };
  }

  private void createTable(final Composite parent) {
    this.table = new TableWrapper(true, parent);
    this.table.addColumn(new NameColumn5());
    this.table.addColumn(new StateColumn2());
    this.table.addColumn(new DirectoryColumn());
    // The table is placed with a Point of 500 by 150, and its stored column state covers the Name
    // column.
    this.table.showAt(new Point(500, 150));
    this.table.applyColumnStates(new ColumnDescriptor[]{new ColumnDescriptor("Name", false)});
    // tableState wraps the table's selection and enabled flag; both the loader action and setBusy
    // use it.
    this.tableState = CompareItem.of(this.table);
  }

  private void createList(final Composite parent) {
    this.listView = new FileListController(this.context, this.table, this.getContext(), this.executor);
    this.listView.createControls(parent);
  }

  private void restoreSelection(final List result) {
    this.table.setRows(result);
    final List rows = this.table.getRows();
    if (rows.size() > 0) {
      this.table.selectAndReveal((FileCompareEntry) rows.get(0));
      this.table.focusTable();
    }
  }

  public FileCompareDialog(final FrameBuilder parent, final LabelFormatter labelFormatter, final String title, final CompareEnvironment context, final ActionContext2 sink, final CompareContext sessionFactory, final SvnContext settings, final FrameFactory processor, final Executor executor, final Selection3 options) {
    // The first base argument is null. The check on the repository root makes the dialog refuse an
    // environment that has no root.
    super(null, sink, parent, executor);
    this.labelFormatter = labelFormatter;
    this.context = context;
    this.sessionFactory = sessionFactory;
    this.processor = processor;
    this.executor = executor;
    this.settings = settings;
    this.options = options;
    this.setTitle(title);
    Preconditions.checkNotNull(context.getRepositoryRoot().orElse(null));
    this.listener = context.getSettingsRegistry();
    // The same menu source is also used by FileListController.createControls for its actions.
    this.mode = context.getMenuSource().getCommitService();
    this.labels = context.getKeymap();
  }

  private final LabelFormatter labelFormatter;
  private TableWrapper table;
  private CompareItem tableState;
  private FileListController listView;
  private final CompareContext sessionFactory;
  private final SettingsChangeRegistry listener;
  private FileComparePanel2 compareView;
  private final CompareEnvironment context;
  private final SvnContext settings;
  private final FrameFactory processor;
  private final Executor executor;
  private final FileCompareMenu mode;
  private final ShortcutKeymap labels;
  private final Selection3 options;
}
