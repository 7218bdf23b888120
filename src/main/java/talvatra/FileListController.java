/*
 * Controller for the content pane under the file table. It shows the compare of the single
 * selected FileCompareEntry and moves through neighbouring rows when asked for the next or
 * previous change. A redraw listener on the table drives refreshSelection, which loads the chosen
 * row. The loader is the FileListFactory set in the constructor, and compareItem depends on that
 * by casting the factory it receives back to FileListFactory.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FileListController extends WhitespaceOptionsPage {

  @Nullable
  @Override
  protected FileCompareEntry findAdjacentChange(final int delta) {
    final List rows = this.table.getRows();
    // The current item is found by list position. If it is no longer among the rows there is no
    // neighbour, and null is returned.
    final int offset = rows.indexOf(this.getCurrentItem());
    if (offset < 0) {
      return null;
    }
    final int index = offset + delta;
    // For example, with 5 rows and the current item at index 4, a delta of +1 gives 5, which is
    // outside 0 to 4 and returns null, while -1 gives 3 and selects and reveals row 3.
    if (RangeUtils.isInRange(0L, index, rows.size() - 1)) {
      final FileCompareEntry entry = (FileCompareEntry) rows.get(index);
      this.table.selectAndReveal(entry);
      return entry;
    }
    return null;
  }

  protected ResultPair createContentPair(final FileCompareEntry item, final ChangesContentsController factory) {
    return item.createContentPair();
  }

  protected boolean compareItem(final FileCompareEntry item, final TextSettings listener, final ChangesContentsController factory, final CancelToken cancelToken, final boolean forceRefresh) throws CancelledException {
    // The cast holds only because the constructor installed a FileListFactory as the loader.
    return ((FileListFactory) factory).createCompare(item, listener, cancelToken, forceRefresh);
  }

  public void createControls(final Composite composite) {
    this.createContent(true, this.context.getMenuSource().getCommitService().getActions(), composite, this.sink);
  }

  private void refreshSelection() {
    final FileCompareEntry newItem = (FileCompareEntry) this.table.getSingleSelectedRow();
    // Nothing is shown unless exactly one row is selected; with no row or several rows the
    // contents are cleared.
    if (newItem == null) {
      this.clearContents();
      return;
    }
    final FileCompareEntry oldItem = (FileCompareEntry) this.getCurrentItem();
    boolean preserve = false;
    if (oldItem != null) {
      final FileKey newPath = newItem.getItem();
      final FileKey oldPath = oldItem.getItem();
      // If the newly selected row has the same FileKey as the current item, the scroll position is
      // kept; otherwise the view jumps to the first change.
      preserve = oldPath.equals(newPath);
    }
    final GotoMode gotoChoice = preserve ? GotoMode.PRESERVE : GotoMode.TO_FIRST_CHANGE;
    this.showItem(newItem, gotoChoice);
  }

  public FileListController(final CompareEnvironment context, final TableWrapper table, final ActionContext2 sink, final Executor executor) {
    super(context.getViewContext(), context.getFontSpec(), context.getColors(), context.getFileFilter(), executor);
    this.context = context;
    this.table = table;
    this.sink = sink;
    // The factory takes the controller's item list and settings, so it must be created after the
    // super constructor has set them up.
    this.setLoader(new FileListFactory(this.getItems(), this.getSettings(), sink));
    // Every redraw of the table re-runs the selection logic, including the redraw that
    // FileCompareDialog.refresh triggers.
    table.addRedrawListener(() -> refreshSelection());
  }

  @NotNull
  protected FileKey toItem(@NotNull final FileCompareEntry item) {
    final FileKey svnPath = item.getItem();
    return svnPath;
  }

  @NotNull
  @Override
  protected FileKey resolveItem(@NotNull final Object o) {
    return this.toItem((FileCompareEntry) o);
  }

  @Override
  protected ResultPair loadChanges(final Object item, final ChangesContentsController factory) {
    return this.createContentPair((FileCompareEntry) item, factory);
  }

  @Override
  protected boolean applyChange(final Object item, final TextSettings listener, final ChangesContentsController factory, final CancelToken cancelToken, final boolean forceRefresh) throws CancelledException {
    return this.compareItem((FileCompareEntry) item, listener, factory, cancelToken, forceRefresh);
  }

  private final ActionContext2 sink;
  private final TableWrapper table;
  private final CompareEnvironment context;
}
