/*
 * Wraps a virtual SWT table that shows a list of row objects through column definitions, and keeps
 * sorting, selection, column layout and stored column state in step with that list. Setup calls
 * made before create() only record flags, columns or deferred steps, and create() builds the
 * native table, registers the event listeners and then runs the deferred steps. updateRows() sorts
 * and installs a new row list, restores or moves the selection, and refits the columns. SWT then
 * asks for each visible item, and fillItem() copies the matching row into it. Shared counters hold
 * back redraw listeners and native redrawing while updates are nested.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper around a virtual SWT table.
 */
public final class TableWrapper implements Owner {

  /**
   * Shared by every instance for errors from sorting and reflection and for width debugging.
   */
  static final Logger2 log = LoggerFactory.getLogger("q.table");

  /**
   * Maximum number of rows that are redrawn when the column widths are applied to a table with resizable columns.
   */
  private static final int minRowCountToLoad = Preferences.getInt("table.minRowCountToLoad", 0, 10000, 50);

  /**
   * Read on each use, not cached, so a changed value takes effect on the next selection or sort.
   */
  private static final PropDescriptor scrollToSelectionOption = new @QPropDescB(key = "table.scrollToSelection", def = true, needsRestart = false, desc = "By default, the table scrolls to selection, e.g. after resorting. To disable that behavior, set this option to `false`.")
  ScrollToSelectionProperty();

  /**
   * Read once when the class loads, so it becomes the default copy setting of every table created
   * later.
   */
  private static final boolean copySelectionWithCtrlC = new @QPropDescB(key = "table.copySelectionWithCtrlC", def = true, desc = "This option defines whether Ctrl+C or Cmd+C is used for copying selected rows for all table controls.")
  CopySelectionWithCtrlCProperty().getValue();

  /**
   * Read once when the class loads, and consulted only on macOS, when create() binds Home, End,
   * Page Up and Page Down.
   */
  private static final boolean modifyNavigationKeys = new @QPropDescB(key = "table.macOs.modifyNavigationKeys", def = true, desc = "This option defines whether Home, End, Page Up/Down keys just scroll (`false`) or changes the selection (`true`) for all table controls.")
  ModifyNavigationKeysProperty().getValue();

  /**
   * Reflective handle to a table method that moves the keyboard focus row. It is looked up only on
   * Windows and stays null elsewhere or when the lookup fails. It is static, so clearing it after
   * a failed call stops every table from trying again.
   */
  private static Method setFocusIndexMethod;

  static {
    // If the method is missing, the error is logged and the handle stays null, and
    // updateFocusIndex() then does nothing.
    if (Platform.isWindows()) {
      try {
        setFocusIndexMethod = Table.class.getDeclaredMethod("setFocusIndex", Integer.TYPE);
        setFocusIndexMethod.setAccessible(true);
      } catch (final NoSuchMethodException ex) {
        log.error(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Holds all column definitions with their widths and visibility, including hidden ones, while
   * the SWT table shows only the visible ones.
   */
  private final ColumnModel columnModel = new ColumnModel();

  /**
   * Raw lists of Runnable, each run in insertion order by its own trigger: enable changes, data
   * refreshes, resets and redraws.
   */
  private final List enableListeners = new ArrayList<>();
  private final List refreshListeners = new ArrayList<>();
  private final List resetListeners = new ArrayList<>();
  private final List redrawListeners = new ArrayList<>();

  private final Composite parent;
  private boolean sortable;

  /**
   * Tracks the ids of the visible and hidden columns, used for the header menu and when saving
   * state.
   */
  final ColumnStateStore columnState = new ColumnStateStore(this);

  private boolean copyEnabled = copySelectionWithCtrlC;
  private ValueComparer valueComparer = ValueComparer.DEFAULT;

  /**
   * Row objects in display order. After create() each index matches an SWT item index, so every
   * index lookup goes through this list.
   */
  @NotNull
  private List rows = Collections.emptyList();

  /**
   * Stays false until the first updateRows(). Before that, packing and resizing do not write
   * widths back into the column model, so the defaults or stored widths are not overwritten by an
   * empty table.
   */
  private boolean widthsTracked;

  /**
   * Run at the end of rebuildColumns(), after the native columns match the model.
   */
  Runnable columnsChangedListener;

  private boolean singleSelection;

  private boolean headerVisible = true;
  /**
   * Null until create(). Most public methods dereference it and so need create() to have run
   * first.
   */
  Table table;

  /**
   * Built in create() for sortable tables only. It tries userComparator first and falls back to
   * the header sort model.
   */
  private Comparator sorter;
  private ColumnSorter sortModel;

  private boolean autoFit = true;
  private boolean columnsMoveable = true;
  private boolean headerMenuEnabled = true;
  private boolean columnsResizable = true;

  private boolean contextHelpEnabled = true;
  /**
   * Nesting depth of updates. While it is above zero, runRedrawListeners() returns at once.
   */
  private int suspendDepth;

  private ClickHandler clickHandler;

  /**
   * Mouse listener for hover links. It is installed at most once, and only if some column in the
   * model is a HoverColumn.
   */
  @Nullable
  private Listener cellListener;

  @Nullable
  private ContextMenuHandler popupMenuProvider;
  private EnabledState cursorSwitcher;

  /**
   * Nesting depth for setRedraw(false). Only the outermost pair reaches the native table.
   */
  private int redrawSuspendDepth;

  /**
   * Read on each compare by the sorter lambda, so setting it after create() applies from the next
   * sort on.
   */
  private Comparator userComparator;

  @Nullable
  private RowHandler rowHandler;

  private boolean translateHeaders = true;
  private LayoutPolicy layoutPolicy;

  /**
   * Kept so that create() can apply a size requested earlier. Its y field is overwritten in
   * create() when a row count was given.
   */
  @Nullable
  private Point preferredSize;
  /**
   * Selection listeners added so far. create() registers each one on the table, and
   * addSelectionListener() registers a new one directly once the table exists.
   */
  private final List selectionListeners = new ArrayList<>();
  private final List menuContributors = new ArrayList<>();
  /**
   * Steps given before create() that need the table; create() runs them at its end.
   */
  private final List pendingSetup = new ArrayList<>();
  @Nullable
  private PatternMatcher filter;
  /**
   * Characters typed so far for type-ahead search. They are cleared after a pause of more than a
   * second between keys.
   */
  private final StringBuilder typedText = new StringBuilder();
  private int lastTypedTime;
  @Nullable
  private Predicate checkedTest;
  @Nullable
  private BiConsumer checkedSetter;
  @Nullable
  private Runnable checkListener;
  /**
   * Negative means no row count was requested. Otherwise create() derives the preferred height
   * from this many rows.
   */
  private int preferredRowCount = -1;

  /**
   * The Windows-only display flag is set here, before any table is created on this display, so
   * that it already holds for this wrapper's table.
   */
  public TableWrapper(final boolean sortable, @NotNull final Composite parent) {
    this.sortable = sortable;
    this.parent = parent;

    if (Platform.isWindows()) {
      parent.getDisplay().setData("org.eclipse.swt.internal.win32.Table.drawSortColumnBackground", Boolean.FALSE);
    }
  }

  @Override
  public boolean isDisposed() {
    // False before create(), because no table exists yet to be disposed.
    return table != null && table.isDisposed();
  }

  public boolean isSortable() {
    return sortable;
  }

  public int getRowCount() {
    // Equals rows.size() once updateRows() has run, because that method sets the item count to the
    // new list size.
    return table.getItemCount();
  }

  public List getRows() {
    // A read-only view of the live list, not a copy, so it reflects later sorts done in place by
    // resort().
    return Collections.unmodifiableList(rows);
  }

  /**
   * Set the data for this table. If the data has changed, the table gets repainted, its size adjusted to the data and  the selection restored to the same
   * elements as before.
   */
  public void setRows(@NotNull final List list) {
    setRows(list, false, false);
  }

  /**
   * Set the data for this table. If the data has changed, the table gets repainted, its size adjusted to the data and  the selection restored to the same
   * elements as before.
   */
  public void setRows(@NotNull final List list, final boolean force, final boolean keepView) {
    updateRows(list, force, keepView, null);
  }

  /**
   * Sets the data and explicitly sets the new selection.  If the data has changed, the table gets repainted, its size adjusted to the data and  the selection restored to the same
   * elements as before.
   *
   * @return {@code true} if any change was made to the table
   */
  public boolean updateRows(@NotNull final List list, final boolean force, final boolean keepView, @Nullable final Set selection) {
    // Apply sort the table if supposed to be sorted.
    List newRows = new ArrayList<>(list);
    // The field is read once into a local, so the whole method uses the same comparator.
    final Comparator sorter = this.sorter;
    // The catch lets an inconsistent comparator, which List.sort may report with
    // IllegalArgumentException, leave the rows partly sorted instead of failing the update.
    if (sorter != null && newRows.size() > 0) {
      try {
        newRows.sort(sorter);
      } catch (final IllegalArgumentException ex) {
        log.error("error sorting " + newRows.size() + " rows by " + sortModel.toString(), ex);
      }
    }

    final List oldData = getRows();
    // Comparison by List.equals after sorting, so the same rows in a new order are a change, while
    // an equal list in the same order returns early.
    if (!force && newRows.equals(oldData)) {
      return false;
    }

    final List oldSelectedRows = getSelectedRows();
    // The old view is kept only if the caller asked for it, there was data before, and some
    // selected row was on screen. isSelectionInView() also returns false when the scroll option is
    // off.
    boolean restoreVisibleRange = keepView & (oldData.size() > 0 && isSelectionInView());
    int newTopIndex = -1;

    // Keeps the first selected row at the same screen offset. For example, with old top index 10
    // and the row at old index 14, the offset is 4. If the row now sits at index 20, the new top
    // index is 16. If the row is gone, the top index is left alone.
    if (restoreVisibleRange && !oldSelectedRows.isEmpty()) { // if selection is in view, remember selections visible position
      final int oldTopIndex = table.getTopIndex();
      final int oldIndex = oldData.indexOf(oldSelectedRows.get(0));
      Preconditions.check(oldIndex >= 0);
      final int oldSingleSelectionIndexInVisibleRange = oldIndex - oldTopIndex;

      final int newIndex = newRows.indexOf(oldSelectedRows.get(0));
      if (newIndex >= 0) {
        newTopIndex = newIndex - oldSingleSelectionIndexInVisibleRange;
      }
    }

    // By default the same row objects stay selected. selectItems() later drops those no longer in
    // the list.
    Set newSelectedData = new HashSet<>(oldSelectedRows);

    // Detects a list that lost exactly the selected row. Every other row must match its old
    // neighbour under valueComparer, with rows before the old selection compared at the same index
    // and rows after it shifted by one. The new row at the old selection index itself is not
    // compared.
    if (oldSelectedRows.size() == 1 &&
        newRows.size() > 0 &&
        newRows.size() == oldData.size() - 1 // selection property only applies to single deletion
    ) {
      // Has newData just the previous selection removed? Typically after pushing.
      final int selectedIndex = getSelectionIndex();
      Preconditions.check(selectedIndex >= 0);

      if (oldData.get(selectedIndex) == oldSelectedRows.get(0)) { // is selection still right?
        boolean allButSelectedEqual = true;
        for (int i = 0, size = newRows.size(); i < size; ++i) {
          if (i < selectedIndex) {
            if (!valueComparer.areEqual(oldData.get(i), newRows.get(i))) {
              allButSelectedEqual = false;
              break;
            }
          } else if (i > selectedIndex) {
            if (!valueComparer.areEqual(oldData.get(i + 1), newRows.get(i))) {
              allButSelectedEqual = false;
              break;
            }
          }
        }

        // Moves the selection to the row that took the removed row's place. For example, with 5
        // old rows and the selection at index 2, newRows[2] is selected. With the selection at
        // index 4, the last, index 4 is out of range in the 4 new rows, so newRows[3] is selected.
        if (allButSelectedEqual) { // all but selected item are the same?
          newSelectedData = selectedIndex < newRows.size()
              ? Collections.singleton(newRows.get(selectedIndex))
              : Collections.singleton(
                  newRows.get(selectedIndex - 1)); // selected item was last item -> set selection again to last item
        }
      }
    }

    // An explicit selection from the caller overrides both the kept and the moved selection.
    if (selection != null) {
      newSelectedData = selection;
    }

    // Holds back redraw listeners while the rows, items, widths and selection change. They run
    // once the state is consistent, and the finally block restores the depth even if a step
    // throws.
    suspendDepth++;
    try {
      rows = newRows;
      // From here on, packing and resizing record column widths in the model.
      widthsTracked = true;

      // Update SWT table.
      {
        final boolean isMeasurePaint = Platform.isMacOs();
        final Rectangle clientAreaBefore = isMeasurePaint ? table.getClientArea() : null;

        final boolean visible = table.getVisible();
        // Visibility is saved and set again around the item count change. clearAll() then drops
        // cached item contents, so every item is filled again from the new list.
        table.setItemCount(newRows.size());
        table.setVisible(visible);

        table.clearAll();

        final Rectangle clientAreaAfter = isMeasurePaint ? table.getClientArea() : null;
        // On macOS, send a resize event if the client area changed with the row count.
        if (clientAreaBefore != null && clientAreaAfter != null &&
            (clientAreaBefore.width != clientAreaAfter.width || clientAreaBefore.height != clientAreaAfter.height)) {
          // Tells resize listeners about a client-area change caused by the new row count, which
          // arrives without a resize event of its own.
          table.notifyListeners(SWT.Resize, null);
        }
      }

      if (autoFit) {
        packColumns();
      } else {
        // An empty table is not resized, so stored widths are not replaced by widths packed from
        // no content.
        if (newRows.size() > 0) {
          resizeColumns();
        }
      }

      if (newTopIndex >= 0) {
        table.setTopIndex(newTopIndex);
      }

      // The true flag scrolls to the selection only when the old view was being kept.
      selectItems(newSelectedData, restoreVisibleRange);
    } finally {
      suspendDepth--;
    }
    // Refresh listeners run outside the suspended section, after the update is complete.
    runRefreshListeners();

    // Compares the selected rows before and after by equality, so a selection event fires only
    // when the selected rows actually differ.
    if (!Objects.equals(oldSelectedRows, getSelectedRows())) { // fire an selection happened event
      fireSelectionChanged();
    }

    return true;
  }

  public Control getControl() {
    return table;
  }

  public Control getTableAsControl() {
    return table;
  }

  public Table getTable() {
    return table;
  }

  public int getSelectionCount() {
    return table.getSelectionCount();
  }

  public int[] getSelectionIndices() {
    return table.getSelectionIndices();
  }

  public int getSelectionIndex() {
    return table.getSelectionIndex();
  }

  public int getFirstSelectionIndex() {
    // Smallest selected index, or -1 when nothing is selected. For example, {7, 2, 5} gives 2.
    int result = -1;
    final int[] indices = table.getSelectionIndices();
    for (final int index : indices) {
      if (result < 0) {
        result = index;
      } else {
        result = Math.min(result, index);
      }
    }
    return result;
  }

  /**
   * Returns the single selected data.
   */
  @Nullable
  public Object getSingleSelectedRow() {
    // Null for no selection and for a multiple selection alike.
    if (table.getSelectionCount() != 1) {
      return null;
    }
    return rows.get(table.getSelectionIndex());
  }

  public List getSelectedRows() {
    // Rows come in the order of the table's selection indices, mapped through the row list.
    final List result = new ArrayList<>(table.getSelectionCount());
    for (final int i : table.getSelectionIndices()) {
      result.add(rows.get(i));
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Returns {@code true} if scrolling to the selection is enabled and the selection lies within the visible rows.
   */
  public boolean isSelectionInView() {
    if (!scrollToSelectionOption.getValue()) {
      return false;
    }

    // An empty selection, or a row height of zero (which would make the division below fail),
    // counts as not in view.
    final int[] indices = table.getSelectionIndices();
    final int rowHeight = table.getItemHeight();
    if (indices.length == 0 || rowHeight == 0) {
      return false;
    }

    final int topIndex = table.getTopIndex();
    int viewHeight = table.getClientArea().height;
    if (table.getHeaderVisible()) {
      viewHeight -= table.getHeaderHeight();
    }
    // The number of rows on screen is the ceiling of view height over row height. For example, a
    // height of 205 and rows of 20 give (205 + 19) / 20 = 11 rows, so with top index 30 the bound
    // is 41, capped at the item count.
    final int bottomIndex = Math.min(topIndex + (viewHeight + rowHeight - 1) / rowHeight, table.getItemCount());

    return SelectionVisibility.anyInRange(indices, topIndex, bottomIndex);
  }

  /**
   * Before create(), columns only go into the model and create() builds them. After create(), the
   * native columns are rebuilt at once.
   */
  public void addColumn(@NotNull final Column column) {
    addColumn(column, true);
  }

  public void addColumn(@NotNull final Column column, final boolean useLastState) {
    columnModel.add(column, useLastState);
    if (table != null) {
      rebuildColumns();
    }
  }

  public void addColumn(@NotNull final Column column, final boolean useLastState, final int overrideWidth) {
    columnModel.add(column, useLastState, overrideWidth);
    if (table != null) {
      rebuildColumns();
    }
  }

  /**
   * Adds a column under the renderer's title whose cells the renderer writes.
   */
  public void setRenderer(@NotNull final ItemRenderer renderer) {
    // The column id, which is also the header text, comes from the renderer's title. The label and
    // the styled segments are both delegated to the renderer for each row.
    addColumn(new StyledTextColumn(renderer.getTitle()) {
      @Override
      protected String getLabel(@NotNull final Object row) {
        return renderer.getText(row);
      }

      @Override
      public void describe(@NotNull final Object row, @NotNull final Menu2 segments) {
        renderer.render(row, segments);
      }
    });
  }

  public void clearColumns() {
    // Changes only the model and leaves any existing native columns in place until the next
    // rebuild.
    columnModel.clear();
  }

  public void setAutoFit(final boolean autoFit) {
    // Every setter that checks table == null shapes create() and throws once the table exists.
    Preconditions.check(table == null);
    this.autoFit = autoFit;
  }

  public void setSingleSelection() {
    Preconditions.check(table == null);
    singleSelection = true;
  }

  public void addColumnResizeAction() {
    // No resize action is bound on macOS, and the request is only logged.
    if (Platform.isMacOs()) {
      log.warn("Ignoring single-column-resize on macOS!");
    } else {
      addActivateAction(new ResizeAction(this));
    }
  }

  public void setLayoutPolicy(@NotNull final LayoutPolicy layoutPolicy) {
    Preconditions.check(table == null);
    this.layoutPolicy = layoutPolicy;
  }

  public void setHeaderVisible(final boolean headerVisible) {
    Preconditions.check(table == null);
    this.headerVisible = headerVisible;
  }

  public void setColumnsResizable(final boolean columnsResizable) {
    Preconditions.check(table == null);
    this.columnsResizable = columnsResizable;
  }

  public boolean isEnabled() {
    return table.isEnabled();
  }

  public void setEnabled(final boolean enabled) {
    // Enable listeners run only on a real change of state.
    if (table.isEnabled() == enabled) {
      return;
    }
    table.setEnabled(enabled);

    for (final Runnable r : (List<Runnable>) enableListeners) {
      r.run();
    }
  }

  @NotNull
  public ColumnStateStore getColumnState() {
    final ColumnStateStore result = columnState;
    return result;
  }

  public void setUserComparator(@Nullable final Comparator userComparator) {
    this.userComparator = userComparator;
  }

  @Nullable
  public RowHandler getRowHandler() {
    return rowHandler;
  }

  public void setRowHandler(@Nullable final RowHandler rowHandler) {
    this.rowHandler = rowHandler;
  }

  /**
   * Whether the user can sort the rows by clicking the column headers; only before create().
   */
  public void setSortable(final boolean sortable) {
    Preconditions.check(table == null);
    this.sortable = sortable;
  }

  public void setVisible(final boolean visible) {
    whenCreated(() -> table.setVisible(visible));
  }

  /**
   * The model of the table's columns, with their widths and visibility.
   */
  @NotNull
  public ColumnModel getModel() {
    return columnModel;
  }

  /**
   * Adds one part of the table's setup, by its kind: a column, the rows, a filter for typing ahead,
   * a link handler, a sort key, the check state of the rows (toggled with Space) or the action that
   * activating a row runs.
   */
  public void configure(@NotNull final Object part) {
    // Dispatches on the runtime type. Checks are in order, and any other object is rejected with
    // IllegalArgumentException.
    if (part instanceof Column column) {
      addColumn(column);
    } else if (part instanceof List list) {
      // Rows given before create() are deferred, because setRows() needs the table.
      whenCreated(() -> setRows(list));
    } else if (part instanceof PatternMatcher matcher) {
      setFilter(matcher);
    } else if (part instanceof ArgumentHandler handler) {
      setArgumentHandler(handler);
    } else if (part instanceof AbstractSortKey key) {
      // The sort key's comparison goes ahead of the header sort, with the boolean argument fixed
      // to true.
      setUserComparator((o1, o2) -> key.compareItems(o1, o2, true));
    } else if (part instanceof AbstractSelectionAdapter adapter) {
      // Space toggles the selection state of each selected row that the adapter allows. The
      // toggled rows are then refreshed so their items repaint. No other key does anything.
      whenCreated(() -> table.addListener(SWT.KeyDown, e -> {
        if (e.character != ' ') {
          return;
        }
        for (final Object row : getSelectedRows()) {
          if (adapter.isSelectable(row)) {
            adapter.setSelected(row, !adapter.isSelected(row));
          }
        }
        refreshItems(getSelectedRows());
      }));
    } else if (part instanceof AbstractProgressTask action) {
      whenCreated(() -> addActivateAction(action));
    } else {
      throw new IllegalArgumentException("cannot configure a table with " + part);
    }
  }

  /**
   * Typing in the table selects the first row whose text, as the matcher gives it, starts with the
   * typed characters.
   */
  public void setFilter(@NotNull final PatternMatcher matcher) {
    // The key listener is installed only for the first matcher. Later calls just replace the
    // matcher the listener reads.
    final boolean install = filter == null;
    filter = matcher;
    if (install) {
      whenCreated(this::installTypeAhead);
    }
  }

  /**
   * Links in the cells are opened and get their context menu through the handler.
   */
  public void setArgumentHandler(@NotNull final ArgumentHandler handler) {
    // setClickHandler() accepts one handler only, so a second call to this method fails its
    // precondition.
    setClickHandler(new ClickHandler() {
      @Override
      public void handleLink(@NotNull final String link, @Nullable final Object context) {
        handler.activate(link, context);
      }

      @Override
      public void fillMenu(@NotNull final String link, @Nullable final Object context, @NotNull final MenuSink menu, @NotNull final Control control) {
        handler.addMenuItems(link, context, menu, control);
      }
    });
  }

  /**
   * Shows a check box in each row, whose state the provider keeps; only before create().
   */
  public void setCheckProvider(@NotNull final CheckProvider provider) {
    // The setter casts the second argument to Boolean, so it expects the boolean check state of an
    // item.
    setCheckState(row -> provider.isChecked(row), (row, checked) -> provider.setChecked(row, (Boolean) checked));
  }

  /**
   * Shows a check box in each row, whose state the adapter keeps; only before create().
   */
  public void setCheckProvider(@NotNull final CheckboxAdapter adapter) {
    setCheckState(row -> adapter.isChecked(row), (row, checked) -> adapter.setChecked(row, (Boolean) checked));
  }

  private void setCheckState(@NotNull final Predicate test, @NotNull final BiConsumer setter) {
    Preconditions.check(table == null);
    checkedTest = test;
    checkedSetter = setter;
  }

  /**
   * The listener runs after the user checked or unchecked a row.
   */
  public void setCheckListener(@Nullable final Runnable listener) {
    checkListener = listener;
  }

  /**
   * The checked rows; in a table without check boxes, the selected ones.
   */
  @NotNull
  public List getCheckedItems() {
    if (checkedTest == null) {
      // Without check boxes, the selection stands in for the checked rows.
      return getSelectedRows();
    }
    final List result = new ArrayList<>();
    // Checked rows come in display order, tested one by one against the check test.
    for (final Object row : rows) {
      if (checkedTest.test(row)) {
        result.add(row);
      }
    }
    return result;
  }

  /**
   * Checks exactly the given rows; in a table without check boxes, selects them.
   */
  public void setCheckedItems(@NotNull final Collection items) {
    if (checkedTest == null) {
      // Selecting here does not fire a selection event, so one is fired explicitly.
      selectItems(items);
      fireSelectionChanged();
      return;
    }
    for (final Object row : rows) {
      // Every row is set, to true only if the collection contains it, so previously checked rows
      // not listed are unchecked. clearAll() then makes the virtual items read their check state
      // again.
      checkedSetter.accept(row, items.contains(row));
    }
    table.clearAll();
  }

  /**
   * Registers a stored table layout (see {@link #registerEntry}); other listeners need nothing.
   */
  public void addTableListener(@NotNull final TableListener listener) {
    if (listener instanceof RowEntry entry) {
      registerEntry(entry);
    }
  }

  /**
   * Saves the columns' state to a stored table layout (see {@link #saveStateTo}).
   */
  public void removeTableListener(@NotNull final TableListener listener) {
    // Nothing is saved before create(), because saving reads the native columns.
    if (listener instanceof RowEntry entry && table != null) {
      saveStateTo(entry);
    }
  }

  /**
   * Applies the sort states once the table is created; a table that cannot be sorted has none.
   */
  public void setColumns(@NotNull final ColumnDescriptor... states) {
    // Uses the sortable flag as it stands at the time of the call.
    if (sortable) {
      whenCreated(() -> applyColumnStates(states));
    }
  }

  /**
   * Activating a row (double-click) presses the button, such as a dialog's choose button.
   */
  public void addControl(@NotNull final Button button) {
    whenCreated(() -> onDoubleClick(() -> {
      if (button.isEnabled()) {
        // A synthetic Selection event runs the button's listeners as if it were pressed. Disabled
        // buttons are skipped.
        button.notifyListeners(SWT.Selection, new Event());
      }
    }));
  }

  /**
   * Runs the step now if the table exists, and otherwise queues it for the end of create().
   */
  private void whenCreated(@NotNull final Runnable step) {
    if (table != null) {
      step.run();
    } else {
      pendingSetup.add(step);
    }
  }

  private void installTypeAhead() {
    table.addListener(SWT.KeyDown, e -> {
      // Ignores control characters and space, key combinations with the first or third modifier,
      // and all keys when no matcher is set.
      if (filter == null || e.character <= ' ' || (e.stateMask & (SWT.MOD1 | SWT.MOD3)) != 0) {
        return;
      }
      // Keys typed within a second of each other make one text.
      if (e.time - lastTypedTime > 1000) {
        typedText.setLength(0);
      }
      lastTypedTime = e.time;
      typedText.append(e.character);

      // A trailing asterisk is added to the typed text, and the predicate is tested against each
      // row's text in display order. Only the first match is selected.
      final Predicate matches = filter.toPredicate(typedText + "*");
      for (final Object row : rows) {
        if (matches.test(filter.getText(row))) {
          selectAndReveal(row);
          fireSelectionChanged();
          break;
        }
      }
      // Setting doit to false marks the key as handled by the type-ahead search.
      e.doit = false;
    });
  }

  public void create() {
    // create() may run only once. showAt() and sizeToRows() call it too, so they replace a
    // separate call.
    Preconditions.check(table == null);

    int flags = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;

    final Object data = parent.getData("miratra.border");
    // Identity comparison, so only Boolean.FALSE stored under the parent's border key removes the
    // border, and any other value or absence keeps it.
    if (data != Boolean.FALSE) {
      flags |= SWT.BORDER;
    }

    // The table is virtual, so items are filled only through SetData events, which go to the
    // handler registered below.
    flags |= SWT.VIRTUAL;

    if (checkedTest != null) {
      // The check style exists only when a check test was set before this point.
      flags |= SWT.CHECK;
    }

    if (singleSelection) {
      flags |= SWT.SINGLE;
    } else {
      flags |= SWT.MULTI;
    }

    table = new Table(parent, flags);
    if (Platform.isMacOs()) {
      enableAlternatingRows(table);
      applyFont();
    }
    table.setHeaderVisible(headerVisible);

    if (cursorSwitcher == null) {
      cursorSwitcher = EnabledStateFactory.create(SWT.CURSOR_HAND, table);
    }

    // Only on Windows does the handler also receive Paint events. The same flag is passed to it.
    final boolean isMeasurePaint = Platform.isWindows();
    final TableEventHandler handler = new TableEventHandler(this, isMeasurePaint);
    table.addListener(SWT.SetData, handler);
    table.addListener(SWT.EraseItem, handler);
    table.addListener(SWT.MeasureItem, handler);
    table.addListener(SWT.PaintItem, handler);
    table.addListener(SWT.Selection, handler);
    if (isMeasurePaint) {
      table.addListener(SWT.Paint, handler);
    }

    if (sortable) {
      sortModel = new ColumnSorter(table, this::resort);

      // Ties under the user comparator, and the lack of one, fall through to the header sort
      // model.
      sorter = (o1, o2) -> {
        if (userComparator != null) {
          final int result = userComparator.compare(o1, o2);
          if (result != 0) {
            return result;
          }
        }
        return sortModel.compare(o1, o2);
      };
    }

    boolean isFirst = true;
    // Hidden columns get no native column. The first visible one must be left-aligned, or the
    // precondition throws.
    for (final Column column : (Collection<Column>) columnModel.getColumns()) {
      final ColumnWidth state = columnModel.getColumnWidth(column);
      if (!state.isVisible()) {
        continue;
      }
      final TableColumn swtColumn = createColumn(column);
      if (isFirst) {
        Preconditions.check(swtColumn.getAlignment() == SWT.LEFT);
      }
      isFirst = false;
    }

    ensureHoverListener();

    // A layout policy takes over column sizing, and packColumns() returns at once whenever one is
    // set.
    if (layoutPolicy != null) {
      layoutPolicy.apply(table, columnModel);
    } else {
      packColumns();
    }

    // A row count set before create() is turned into a height only now, once the header and item
    // heights can be measured.
    if (preferredRowCount >= 0 && preferredSize != null) {
      preferredSize.y = getRowsHeight(preferredRowCount);
    }
    if (preferredSize != null) {
      WidgetUtil.setPreferredSize(table, preferredSize);
    }
    if (checkedTest != null) {
      // Only check-box toggles are handled here: the new state goes to the setter, then the check
      // listener runs.
      table.addListener(SWT.Selection, e -> {
        if (e.detail != SWT.CHECK) {
          return;
        }
        final TableItem item = (TableItem) e.item;
        checkedSetter.accept(getItemData(item), item.getChecked());
        if (checkListener != null) {
          checkListener.run();
        }
      });
    }
    // Each listener is registered as a separate SWT listener, so it runs for every Selection
    // event, including the synthetic ones fired by this class.
    for (final Runnable listener : (List<Runnable>) selectionListeners) {
      table.addListener(SWT.Selection, e -> listener.run());
    }

    installHeaderListener();
    bindAction(new SelectAllAction(this), KeyBinding.of(SWT.MOD1, 'A'));
    if (copyEnabled) {
      bindAction(new CopyAction(this), KeyBinding.of(SWT.MOD1, 'C'));
    }
    // On macOS, with the option on, the navigation keys change the selection through these
    // actions.
    if (Platform.isMacOs() && modifyNavigationKeys) {
      bindAction(new HomeKeyAction(this), KeyBinding.of(0, SWT.HOME));
      bindAction(new EndKeyAction(this), KeyBinding.of(0, SWT.END));
      bindAction(new PageUpAction(this), KeyBinding.of(0, SWT.PAGE_UP));
      bindAction(new PageDownAction(this), KeyBinding.of(0, SWT.PAGE_DOWN));
    }

    // Deferred steps run after all listeners and bindings exist, in the order they were queued.
    // The list is cleared so none runs twice.
    for (final Runnable step : (List<Runnable>) pendingSetup) {
      step.run();
    }
    pendingSetup.clear();
  }

  void runResetListeners() {
    for (final Runnable r : (List<Runnable>) resetListeners) {
      r.run();
    }
  }

  public void showAt(@NotNull final Point point) {
    // Creates the table and then sets its preferred size, so the table must not exist yet.
    create();
    WidgetUtil.setPreferredSize(table, point);
  }

  /**
   * The size the table asks its layout for; set before or after create().
   */
  public void setPreferredSize(@NotNull final Point size) {
    preferredSize = size;
    if (table != null) {
      WidgetUtil.setPreferredSize(table, size);
    }
  }

  /**
   * The preferred size: as high as the header and the given number of rows, and width pixels wide;
   * set before or after create().
   */
  public void setPreferredSize(final int rowCount, final int width) {
    preferredRowCount = rowCount;
    // Before create() the height is SWT.DEFAULT, and create() replaces it using preferredRowCount.
    setPreferredSize(new Point(width, table != null ? getRowsHeight(rowCount) : SWT.DEFAULT));
  }

  private int getRowsHeight(final int rowCount) {
    // For example, a header of 24 and rows of 18 give 24 + 18 × 5 = 114 pixels for 5 rows.
    return table.getHeaderHeight() + table.getItemHeight() * rowCount;
  }

  /**
   * The listener runs whenever the selection changes; it may be added before create().
   */
  public void addSelectionListener(@NotNull final Runnable listener) {
    selectionListeners.add(listener);
    if (table != null) {
      table.addListener(SWT.Selection, e -> listener.run());
    }
  }

  /**
   * The listener runs whenever the rows are scrolled vertically.
   */
  public void addScrollListener(@NotNull final Runnable listener) {
    table.getVerticalBar().addListener(SWT.Selection, e -> listener.run());
  }

  /**
   * The listener runs whenever the table changes its size.
   */
  public void addResizeListener(@NotNull final Runnable listener) {
    table.addListener(SWT.Resize, e -> listener.run());
  }

  public void scrollToTop() {
    table.setTopIndex(0);
  }

  /**
   * Deselects all rows and tells the selection listeners.
   */
  public void clearSelection() {
    // An event is sent only when something was actually deselected.
    if (table.getSelectionCount() == 0) {
      return;
    }
    table.deselectAll();
    table.notifyListeners(SWT.Selection, null);
  }

  public void sizeToRows(final int rowCount, final int columnCount) {
    // Calls create() itself, so it must come before any other creation. The width hint is
    // columnCount average characters, so 40 columns of characters at 7 pixels hint 280.
    create();

    final int averageCharWidth = AntialiasUtil.getCharWidth(table);
    final int hintedWidth = columnCount * averageCharWidth;
    final int hintedHeight = table.getHeaderHeight() + table.getItemHeight() * rowCount;
    final Point size = table.computeSize(hintedWidth, hintedHeight);
    WidgetUtil.setPreferredSize(table, size);
  }

  public void addActivateAction(@NotNull final AbstractProgressTask action) {
    // The action runs both on a valid double-click and on Enter.
    onDoubleClick(action);
    bindAction(action, KeyBinding.of(0, SWT.CR));
  }

  public void onDoubleClick(@NotNull final Runnable action) {
    table.addListener(SWT.MouseDoubleClick, e -> {
      // Double-clicks that AntialiasUtil does not accept are ignored.
      if (AntialiasUtil.isValidDoubleClick(e)) {
        action.run();
      }
    });
  }

  /**
   * If nothing is selected select first row.
   */
  public void selectFirstIfNone() {
    if (getSelectionCount() == 0) {
      selectFirstRow();
    }
  }

  public void selectFirstRow() {
    final List list = getRows();
    if (list.isEmpty()) {
      return;
    }

    final Object anyBar = list.get(0);
    // Selects the first row in display order without firing a selection event.
    selectItems(Collections.singleton(anyBar));
  }

  public void addRedrawListener(@NotNull final Runnable listener) {
    redrawListeners.add(listener);
  }

  public void addResetListener(@NotNull final Runnable listener) {
    resetListeners.add(listener);
  }

  public void addFocusInListener(@NotNull final Runnable listener) {
    table.addListener(SWT.FocusIn, event -> listener.run());
  }

  public void selectRow(final int index) {
    // A negative index clears the selection. An index past the end clamps to the last row, so
    // index 10 with 4 rows selects row 3.
    if (index < 0) {
      selectItemsKeepView(Collections.emptySet());
      return;
    }

    final List list = getRows();
    if (list.isEmpty()) {
      return;
    }
    select(list.get(Math.min(index, list.size() - 1)));
  }

  public void select(@Nullable final Object item) {
    // Null clears the selection.
    selectItems(item != null ? (Collection) Collections.singleton(item) : (Collection) Collections.emptyList());
  }

  /**
   * Selects exactly the given items. Items that are not contained in this table's data are ignored.
   */
  public void selectItems(@NotNull final Collection collection) {
    // setSelection() on the SWT table replaces the previous selection. Redraw listeners run
    // afterwards.
    selectIndices(indicesOf(collection));
  }

  /**
   * Selects the given items and scrolls to them if the scroll-to-selection option is enabled.
   *
   * @see #selectItems(java.util.Collection)
   */
  public void selectItemsKeepView(@NotNull final Collection collection) {
    // Scrolls only when the scroll-to-selection option is on.
    selectItems(collection, scrollToSelectionOption.getValue());
  }

  /**
   * Selects the given items. If {@code showSelection} is set, the table scrolls to the selection.
   */
  public void selectItems(@NotNull final Collection collection, final boolean showSelection) {
    applySelection(collection, showSelection);
  }

  public void selectAndReveal(@NotNull final Object item) {
    // An already selected row is only scrolled into view, and the selection stays as it is.
    if (getSelectedRows().contains(item)) {
      revealItem(item);
    } else {
      selectItems(Collections.singleton(item));
      updateFocusIndex();
    }
  }

  public void addSortKey(@NotNull final MenuContributor key) {
    setUserComparator(new ComparatorAdapter(key));
  }

  public void setContextMenuProvider(@Nullable final ContextMenuHandler popupMenuProvider) {
    this.popupMenuProvider = popupMenuProvider;
  }

  /**
   * Adds the contributor's items to the table's context menu, after those of the contributors added
   * before; this replaces a menu provider set before.
   */
  public void addMenuContributor(@NotNull final MenuContributor contributor) {
    menuContributors.add(contributor);
    // Each call rebuilds one provider that fills the menu from all contributors in the order they
    // were added.
    popupMenuProvider = ContextMenuHandler.of(sink -> {
      for (final MenuContributor each : (List<MenuContributor>) menuContributors) {
        each.fillMenu(sink);
      }
    });
  }

  public void applyFunction(@NotNull final Function function) {
    applyFunction(function, true);
  }

  /**
   * Refreshes the items of the given rows.
   */
  public void refreshItems(@NotNull final Collection collection) {
    refreshItems(collection, null);
  }

  /**
   * Refreshes the items of the given rows and, if given, selects the other collection.
   */
  public void refreshItems(@NotNull final Collection collection, @Nullable final Collection additions) {
    // Every row passed in must be in the current list, or the precondition throws.
    Preconditions.check(rows.containsAll(collection));
    Preconditions.check(additions == null || rows.containsAll(additions));

    // Clearing the items makes SWT fill them again from the current rows on the next paint.
    table.clear(indicesOf(collection));

    if (additions != null) {
      selectItemsKeepView(additions);
    }

    if (autoFit) {
      packColumns();
    }
    runRefreshListeners();
    runResetListeners();
  }

  /**
   * Registers a {@link Runnable} that is invoked after the table has been enabled or disabled.
   */
  public void addEnableListener(@NotNull final Runnable listener) {
    enableListeners.add(listener);
  }

  /**
   * Sets the listener that is run after the columns have been rebuilt.
   */
  public void setColumnsChangedListener(@NotNull final Runnable listener) {
    columnsChangedListener = listener;
  }

  public void bindAction(@NotNull final AbstractProgressTask action) {
    KeyBindings.bind(action, table);
  }

  public void bindAction(@NotNull final AbstractProgressTask action, @NotNull final KeyBinding shortcut) {
    KeyBindings.bind(action, shortcut, table);
  }

  public void focusTable() {
    FocusHelper.setFocus(table);
  }

  public void revealFirst(@NotNull final Collection collection) {
    if (collection.size() > 0) {
      final Object first = collection.iterator().next();
      revealItem(first);
    }
  }

  public Object getRow(final int index) {
    return getRows().get(index);
  }

  /**
   * Redraws only the table and not any structural changes.
   */
  public void redraw() {
    table.redraw();
  }

  /**
   * Clears all items so that they are filled again, and redraws the table.
   */
  public void clearAndRedraw() {
    table.clearAll();
    table.redraw();
  }

  public void addPaintListener(final Runnable action) {
    table.addListener(SWT.Paint, new PaintDelegate(this, action));
  }

  public void addRefreshListener(final Runnable action) {
    refreshListeners.add(action);
  }

  /**
   * Registers the entry and saves the column states to it when the table is disposed.
   */
  public void addEntry(@NotNull final RowEntry entry) {
    registerEntry(entry);
    // Saves on disposal, so the stored layout reflects the table's last state.
    table.addListener(SWT.Dispose, event -> saveStateTo(entry));
  }

  /**
   * Register a bundle for storing state.
   */
  public void registerEntry(@NotNull final RowEntry entry) {
    // Register the columns if one states to track.
    columnModel.load(entry);
    // Requires create() to have run, because rebuilding reads the native columns. Sort states are
    // restored only when a sort model exists, that is, for a table created as sortable.
    rebuildColumns();

    // Restore column properties.
    if (sortModel != null) {
      final List states = entry.getSortStates();
      restoreColumnStates(states);
    }
  }

  /**
   * Saves columns states together with the given entry.
   */
  public void saveStateTo(@NotNull final RowEntry entry) {
    final List sortState;
    // Tables that cannot be sorted store null as their sort state.
    if (sortable) {
      sortState = getColumnStates();
    } else {
      sortState = null;
    }

    final List visibleColumns = columnState.getVisibleColumnIds();
    final List hiddenColumns = columnState.getHiddenColumnIds();

    // All column ids, visible ones first and then hidden ones, with the visible list passed again
    // on its own.
    final List newColumns = Lists.concat(new List[]{visibleColumns, hiddenColumns});
    entry.store(newColumns, visibleColumns, sortState, getHiddenColumns());
  }

  public List getHiddenColumns() {
    return columnModel.getHiddenColumns();
  }

  public List getColumns() {
    return new ArrayList<>(columnModel.getColumns());
  }

  public List getVisibleColumns() {
    // Uses the display order, so columns the user dragged appear in their on-screen positions.
    final int[] index = table.getColumnOrder();
    final List result = new ArrayList<>(index.length);
    for (final int i : index) {
      result.add(getColumnDefinition(table.getColumn(i)));
    }
    return Collections.unmodifiableList(result);
  }

  public void setColumns(@NotNull final List columns) {
    columnModel.setColumns(columns);
    rebuildColumns();
  }

  /**
   * Returns a serializable representation of the current sort state.
   */
  public List getColumnStates() {
    Preconditions.check(sortable);
    final List result = new ArrayList<>();

    // One descriptor per column the sort model reports, in its order, keyed by column id.
    for (final TableColumn column : (List<TableColumn>) sortModel.getSortColumns()) {
      final String index = getColumnDefinition(column).getId();
      result.add(new ColumnDescriptor(index, sortModel.getSortState(column)));
    }

    return result;
  }

  /**
   * Restores a sort state. The state must have been be returned by {@link #getColumnStates}.
   */
  public void restoreColumnStates(final List states) {
    // An empty state list keeps the current sort but still lets the model update.
    if (states.isEmpty()) {
      sortModel.update();
    } else {
      applyColumnStateList(states, true);
    }
  }

  public void applyColumnStates(@NotNull final ColumnDescriptor... states) {
    // Unknown column ids throw here instead of being skipped. Columns are packed again after the
    // sort changes.
    applyColumnStateList(Arrays.asList(states), false);

    packColumns();
  }

  public void selectAll() {
    // An event is sent only when the selection actually grows.
    if (table.getSelectionCount() == table.getItemCount()) {
      return;
    }

    table.selectAll();
    table.notifyListeners(SWT.Selection, null);
  }

  public void setClickHandler(@NotNull final ClickHandler clickHandler) {
    Preconditions.check(this.clickHandler == null);
    this.clickHandler = clickHandler;
  }

  public void beginUpdate() {
    // Must be paired with endUpdate(). Between the two calls, redraw listeners do not run.
    Preconditions.check(suspendDepth < Integer.MAX_VALUE);
    ++suspendDepth;
  }

  public void endUpdate() {
    Preconditions.check(suspendDepth > 0);
    --suspendDepth;
  }

  /**
   * Fires a selection changed event to all listeners registered on the table.
   */
  public void fireSelectionChanged() {
    table.notifyListeners(SWT.Selection, null);
  }

  public void setEmptyText(@Nullable final String text) {
    ThemeRegistry.applyStyle(text, table);
  }

  public void enableDrag(final int operations, final Transfer[] transferList, final DragSourceAdapter listener) {
    final DragSource dragSource = new DragSource(table, operations);
    dragSource.setTransfer(transferList);
    dragSource.addDragListener(listener);
  }

  @Nullable
  public HitResult getCellAt(@NotNull final Point point, final int columnIndex) {
    final TableItem item = table.getItem(point);
    if (item == null) {
      return null;
    }

    // The column index must lie between 0 and the column count minus one. The point must also fall
    // inside that cell's bounds, not just inside the row.
    Preconditions.check(RangeUtil.isInRange(0L, columnIndex, table.getColumnCount() - 1));

    final Rectangle bounds = item.getBounds(columnIndex);
    if (!bounds.contains(point)) {
      return null;
    }

    final int index = table.indexOf(item);
    return new HitResult(rows.get(index), bounds);
  }

  public void showPopupQuarterWidth() {
    final Rectangle clientArea = table.getDisplay().getBounds();
    // A quarter of the display width, for example 480 on a display 1920 pixels wide.
    final int quarter = (int) (clientArea.width * 0.25);
    showPopup(Integer.valueOf(quarter));
  }

  public void showPopup(@Nullable final Integer width) {
    final Tooltip tooltip = new Tooltip(table, width);
    tooltip.setTimeout(10000);
    // Offsets the tooltip by one row height.
    tooltip.setVerticalOffset(table.getItemHeight());

    tooltip.setHandler(point -> {
      final CellInfo info = getCellInfo(point);
      // Points outside any cell clear the tooltip content.
      if (info == null) {
        tooltip.setContent((StyledText2) null);
        return;
      }

      final Column column = (Column) info.column;
      final StyledText2 text = new StyledText2();
      column.fillTooltip(info.row, ((Integer) info.x).intValue(), text);
      tooltip.setContent(text);
    });
  }

  /**
   * Return infos on a given point on the table.
   *
   * @param point the point to fetch the info for
   * @return {@code null} if point is not contained in a cell.
   */
  @Nullable
  public CellInfo getCellInfo(final Point point) {
    final TableItem item = table.getItem(point);
    if (item == null) {
      return null;
    }

    final int columnIndex = getColumnIndexAt(item, point);
    if (columnIndex < 0) {
      return null;
    }
    final TableColumn column = table.getColumn(columnIndex);

    final Object data = getItemData(item);

    final Column columnDescriptor = getColumnDefinition(column);

    // x stays in table coordinates, while y is measured from the top of the row.
    return new CellInfo(data, columnDescriptor, point.x, point.y - item.getBounds().y);
  }

  public void setRedraw(final boolean setRedraw) {
    // Only the outermost pair reaches the table. For example, false, false, true, true makes
    // native calls only for the first false and the last true.
    if (setRedraw) {
      Preconditions.check(redrawSuspendDepth > 0);
      --redrawSuspendDepth;
      if (redrawSuspendDepth > 0) {
        return;
      }
    } else {
      ++redrawSuspendDepth;
      if (redrawSuspendDepth > 1) {
        return;
      }
    }
    table.setRedraw(setRedraw);
  }

  @NotNull
  public Object getItemData(final TableItem item) {
    final Object data = item.getData();
    return data;
  }

  public void setTranslateHeaders(final boolean translateHeaders) {
    this.translateHeaders = translateHeaders;
  }

  public void setEmptyPlaceholder(final Supplier placeholder) {
    table.addListener(SWT.Paint, e -> {
      if (getRowCount() != 0) {
        return;
      }

      String text = (String) placeholder.get();
      // An empty placeholder text draws nothing.
      if (text.length() == 0) {
        return;
      }

      final Color color = ThemeRegistry.getColor("table.auxiliary.foregroundLight", e.display);
      e.gc.setForeground(color);

      // The text is drawn in the client area below the header, if the header is shown.
      final Rectangle clientArea = table.getClientArea();
      if (table.getHeaderVisible()) {
        final int headerHeight = table.getHeaderHeight();
        clientArea.y += headerHeight;
        clientArea.height -= headerHeight;
      }

      AntialiasUtil.drawText(text, clientArea, e.gc);
    });
  }

  public void resort() {
    final List oldSelectedRows = getSelectedRows();
    // Sorts the row list in place and refills every item. The previously selected rows are
    // selected again by equality, and the table scrolls to them only if the option is on.
    rows.sort(sorter);
    table.clearAll();

    if (autoFit) {
      packColumns();
    }
    selectItems(oldSelectedRows, scrollToSelectionOption.getValue());
  }

  private void applyFunction(@NotNull final Function function, final boolean updateSelection) {
    TableFunctions.apply(this, function, updateSelection);
  }

  private void revealItem(@NotNull final Object item) {
    // Scrolls the item of the row into view without changing the selection.
    final TableItem tableItem = table.getItem(getRowIndex(item));
    table.showItem(tableItem);
  }

  final void copySelectionToClipboard() {
    final List rows = getSelectedRows();
    if (rows.isEmpty()) {
      return;
    }

    final StringBuilder sb = new StringBuilder();

    final List visibleColumns = getVisibleColumns();

    // One line per selected row with the visible columns in display order, separated by tabs. A
    // blank last column is dropped with its tab, so "a", "b" and "  " give "a\tb\n".
    for (final Object aRow1 : rows) {

      int i = 0;
      final int N = visibleColumns.size();
      for (final Column c : (List<Column>) visibleColumns) {
        final String text = c.getText(aRow1);
        if (!text.trim().isEmpty() || i != N - 1) {
          if (i > 0) {
            sb.append('\t');
          }
          sb.append(text);
        }
        i++;
      }

      sb.append('\n');
    }

    ApplicationContext.copyToClipboard(sb.toString());
  }

  void onMeasureCell(final Event event) {
    final int index = event.index;
    final int columnCount = table.getColumnCount();

    // Measure events for a column index outside the current columns are ignored.
    if (index < 0 || index >= columnCount) {
      return;
    }

    final Object data = getItemData((TableItem) event.item);
    getColumnDefinition(index).measure(event, data);
  }

  void onEraseCell(final Event event) {
    // Paint the selected or hot background ourselves and clear these flags.
    if ((event.detail & (SWT.SELECTED | SWT.HOT)) != 0) {
      AntialiasUtil.prepareErase(event);
      event.gc.fillRectangle(event.x, event.y, event.width, event.height);
      event.detail &= ~(SWT.SELECTED | SWT.HOT);
    }
  }

  void onCellEvent(final Event event) {
    AntialiasUtil.preparePaint(event);
    final Object data = getItemData((TableItem) event.item);
    getColumnDefinition(event.index).paint(event, data);
  }

  /**
   * Fills the item with the row data of its index.
   */
  void fillItem(final Event event) {
    final int index = event.index;
    // Events for indices beyond the current rows can arrive after the list shrank, and they are
    // skipped.
    if (index < 0 || index >= rows.size()) {
      // This is a stale event.
      return;
    }
    final TableItem item = (TableItem) event.item;
    // The row object is stored on the item. getItemData() and all later cell events read it from
    // there.
    final Object newData = Preconditions.checkNotNull(rows.get(index));
    item.setData(newData);
    if (checkedTest != null) {
      item.setChecked(checkedTest.test(newData));
    }

    for (final TableColumn column : table.getColumns()) {
      final int columnIndex = table.indexOf(column);
      getColumnDefinition(column).fillItem(item, columnIndex, newData);
    }

    final Rectangle bounds = item.getBounds();
    // Forces a redraw of the whole item now that its data and texts are set.
    table.redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
  }

  private Column getColumnDefinition(final int index) {
    return getColumnDefinition(table.getColumn(index));
  }

  /**
   * Remove columns and add new.
   */
  private void rebuildColumns() {
    // Redrawing is held back for the whole rebuild, and the finally block restores it even if a
    // step throws.
    setRedraw(false);
    try {
      // Collect the new column definitions.
      final List newColumnDefinitions = columnModel.getVisibleColumns();

      // Remove all columns we want to hide, like hidden ones.
      final List currentColumnsToRemove = new ArrayList<>();

      // Removes native columns whose definition is no longer visible. They leave the sort model
      // before they are disposed.
      for (final TableColumn c : table.getColumns()) {
        final Column user = getColumnDefinition(c);
        if (!newColumnDefinitions.contains(user)) {
          currentColumnsToRemove.add(c);
        }
      }

      if (sortModel != null) {
        sortModel.removeColumns(currentColumnsToRemove);
      }

      for (final TableColumn c : (List<TableColumn>) currentColumnsToRemove) {
        c.dispose();
      }

      // Build reverse mapping ordering. This contains
      // the raw index mapping for the reorder.
      final Map columnStateIndices = new HashMap<>();
      // Gives each remaining native column its creation index, which is the index setColumnOrder()
      // expects.
      for (final TableColumn c : table.getColumns()) {
        columnStateIndices.put(getColumnDefinition(c), columnStateIndices.size());
      }

      // Now append missing before reordering.
      boolean needRepaint = false;
      // New columns are created at the end and given the next indices. For example, with A kept at
      // 0 and C created at 1, the visible order [C, A] gives [1, 0].
      for (final Column c : (List<Column>) newColumnDefinitions) {
        if (columnStateIndices.containsKey(c)) {
          continue;
        }

        // Create a new column.
        createColumn(c);
        needRepaint = true;

        // Record this column.
        columnStateIndices.put(c, columnStateIndices.size());
      }

      // Order the columns like the new column definitions.
      final int[] columnOrder = new int[newColumnDefinitions.size()];
      int pos = 0;
      for (final Column c : (List<Column>) newColumnDefinitions) {
        columnOrder[pos] = (Integer) columnStateIndices.get(c);
        pos++;
      }

      table.setColumnOrder(columnOrder);
      ensureHoverListener();

      // Existing items do not yet hold texts for the new columns, so they are cleared to be filled
      // again.
      if (needRepaint) {
        table.clearAll();
      }

      resizeColumns();
    } finally {
      setRedraw(true);
    }

    if (columnsChangedListener != null) {
      columnsChangedListener.run();
    }
  }

  /**
   * Applies the given sort states to the columns.
   */
  private void applyColumnStateList(@NotNull final List reference, final boolean ignoreUnknownIDs) {
    // Needs a sortable table after create(). Each run replaces all previous sort states.
    Preconditions.checkNotNull(sortModel);
    final Map user2Column = getColumnsById();
    sortModel.clear();

    for (final ColumnDescriptor state : (List<ColumnDescriptor>) reference) {
      // Ids are looked up among all model columns. Unknown ids are skipped or thrown as the flag
      // says, and known columns without a native column (hidden ones) are skipped.
      final Column user = findColumnById(state.getColumnId());
      if (user == null) {
        if (ignoreUnknownIDs) {
          continue; // skip unknowns
        } else {
          throw new CacheException2("unknown column ID " + state.getColumnId());
        }
      }

      final TableColumn column = (TableColumn) user2Column.get(user);
      if (column == null) {
        continue;
      }

      sortModel.setSortState(column, state.getSortState());
    }

    sortModel.update();
  }

  private void selectIndices(@NotNull final int[] indices) {
    table.setSelection(indices);

    runRedrawListeners();
  }

  private void applySelection(final Collection items, final boolean showSelection) {
    // Nothing to do when nothing is requested and nothing is selected.
    if (items.isEmpty() && table.getSelectionCount() == 0) {
      return;
    }

    final int[] selection = indicesOf(items);
    // setSelection() also scrolls to the selection. The other branch deselects all and then
    // selects without scrolling.
    if (showSelection) {
      table.setSelection(selection);
    } else {
      table.deselectAll();
      // Need to set focus index after the selection, which is done in updateFocusIndex()
      table.select(selection);
    }
    updateFocusIndex();
    runRedrawListeners();
  }

  private void updateFocusIndex() {
    if (setFocusIndexMethod == null) {
      return;
    }

    final int focusIndex = table.getSelectionIndex();
    if (focusIndex < 0) {
      return;
    }
    try {
      // On failure the shared handle is cleared, so no table in the process tries the call again.
      setFocusIndexMethod.invoke(table, focusIndex);
    } catch (final IllegalAccessException | InvocationTargetException ex) {
      log.warn(ex.getMessage(), ex);
      setFocusIndexMethod = null;
    }
  }

  @NotNull
  private Column getColumnDefinition(@NotNull final TableColumn column) {
    // Every native column carries its definition under this data key from createColumn(). A column
    // without one fails the check.
    final Column result = (Column) Preconditions.checkNotNull(column.getData("miratra.columnDefinition"));
    return result;
  }

  private Map getColumnsById() {
    final Map result = new HashMap<>();
    for (final TableColumn column : table.getColumns()) {
      result.put(getColumnDefinition(column), column);
    }

    return result;
  }

  @Nullable
  private Column findColumnById(@NotNull final String columnId) {
    for (final Column column : (Collection<Column>) columnModel.getColumns()) {
      if (columnId.equals(column.getId())) {
        return column;
      }
    }
    return null;
  }

  private void runRefreshListeners() {
    for (final Runnable r : (List<Runnable>) refreshListeners) {
      r.run();
    }
  }

  /**
   * Creates a new table column from a table data column and returns the widget.
   */
  @NotNull
  private TableColumn createColumn(@NotNull final Column column) {
    final int swtAlignment = column.isRightAligned() ? SWT.RIGHT : SWT.LEFT;
    final TableColumn tableColumn = new TableColumn(table, swtAlignment);
    final String columnTitle = column.getId();
    // The header shows the column id, translated unless header translation is turned off.
    tableColumn.setText(translateHeaders ? Translator.translate(columnTitle, UiTextKind.tableColumn, parent) : columnTitle);
    tableColumn.setData("miratra.columnDefinition", column);

    tableColumn.setMoveable(columnsMoveable);

    // A column is resizable only if both the table setting and the column allow it.
    tableColumn.setResizable(columnsResizable && column.isResizable());

    // Notify the column to install some resources like listeners.
    column.attach(this);

    // Stores the width on resize and detaches the column on dispose.
    final Listener columnListener = event -> {
      // Widths from user resizes are written to the model only after the first update. Disposing
      // the native column detaches the definition.
      if (event.type == SWT.Resize) {
        if (widthsTracked) {
          final ColumnWidth state = columnModel.getColumnWidth(column);
          state.setWidth(tableColumn.getWidth(), AntialiasUtil.getCharWidth(table));
        }
      } else if (event.type == SWT.Dispose) {
        column.detach(TableWrapper.this);
      }
    };
    if (tableColumn.getResizable()) {
      tableColumn.addListener(SWT.Resize, columnListener);
    }
    tableColumn.addListener(SWT.Dispose, columnListener);

    if (sortModel != null) {
      final ColumnState state = column.getDefaultSortState();
      if (state != null) {
        sortModel.setSortState(tableColumn, state);
      }
    }

    return tableColumn;
  }

  /**
   * Ensures that the hover listeners are created and installed.
   */
  private void ensureHoverListener() {
    // The check covers all model columns, hidden ones included, and installs the listener once.
    if (cellListener != null) {
      // Listener already installed
      return;
    }

    // Check if at least one column needs hovering.
    for (final Column column : (Collection<Column>) columnModel.getColumns()) {
      if (!(column instanceof HoverColumn)) {
        continue;
      }

      installCellListener();
      break;
    }
  }

  private void installCellListener() {
    if (cellListener != null) {
      return;
    }

    cellListener = new Listener() {
      @Override
      public void handleEvent(final Event e) {
        // The cursor turns into a hand while over a link value and turns back on exit.
        if (e.type == SWT.MouseMove) {
          final boolean isHovering = getValueAt(e.x, e.y) != null;
          cursorSwitcher.setEnabled(isHovering);
        } else if (e.type == SWT.MouseExit) {
          cursorSwitcher.setEnabled(false);
        } else if (e.type == SWT.MouseUp) {
          // Only the left button opens links. Strings go to the click handler, while other values
          // need a LinkHandler.
          if (e.button != 1 /* left click */) {
            return;
          }

          final Object value = getValueAt(e.x, e.y);
          if (value == null) {
            return;
          }

          if (clickHandler != null) {
            if (value instanceof String) {
              clickHandler.handleLink((String) value, null);
            } else if (clickHandler instanceof LinkHandler) {
              ((LinkHandler) clickHandler).open(value);
            }
          }
        } else if (e.type == SWT.MenuDetect) {
          // Menu-detect coordinates are in display coordinates, so they are mapped to the table
          // first.
          final Point point = table.toControl(e.x, e.y);
          final Object value = getValueAt(point.x, point.y);

          if (clickHandler != null && value instanceof String) {
            final ContextMenuHandler handler = ContextMenuHandler.of(menu -> clickHandler.fillMenu((String) value,
                null,
                menu,
                table));
            PopupHelper.showMenu(handler, e.x, e.y, table);
            e.doit = false;
          }
        }
      }
    };
    table.addListener(SWT.MouseExit, cellListener);
    table.addListener(SWT.MouseMove, cellListener);
    table.addListener(SWT.MouseUp, cellListener);
  }

  /**
   * Returns the value object under the given point, if any.
   */
  @Nullable
  private Object getValueAt(final int x, final int y) {
    final Point point = new Point(x, y);
    final TableItem item = table.getItem(point);
    if (item == null) {
      return null;
    }

    final TableColumn[] columns = table.getColumns();
    if (columns.length == 0) {
      return null;
    }

    final int column = getColumnIndexAt(item, point);
    if (column < 0) {
      return null;
    }

    final Column user = getColumnDefinition(columns[column]);
    // Only hover columns offer links. The cell-relative point goes to the column, which returns
    // the link under it or null.
    if (!(user instanceof HoverColumn)) {
      return null;
    }
    final HoverColumn link = (HoverColumn) user;

    final Object adaptee = getItemData(item);
    final Rectangle bounds = item.getBounds(column);
    final Point showAt = new Point(x - bounds.x, y - bounds.y);
    final Object pathElement = link.getLinkAt(adaptee, showAt);
    if (pathElement != null) {
      return pathElement;
    }

    return null;
  }

  private int getColumnIndexAt(@NotNull final TableItem item, @NotNull final Point point) {
    final int count = table.getColumnCount();

    // Returns the first column whose cell bounds contain the point, or -1 if the point lies
    // between or beyond all cells.
    for (int i = 0; i < count; i++) {
      if (item.getBounds(i).contains(point)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Installs the context menu listener for the header and the rows.
   */
  private void installHeaderListener() {
    final Listener listener = event -> {
      if (event.type != SWT.MenuDetect) {
        return;
      }

      if (contextHelpEnabled) {
        AntialiasUtil.prepareMenuDetect(event);
      }

      // The event comes in display coordinates and is mapped into the table. The header band is
      // the first header height of the client area.
      final Point location = table.getDisplay().map(null, table, event.x, event.y);
      final Rectangle clientArea = table.getClientArea();
      final boolean mouseOverHeader = clientArea.y <= location.y && location.y < (clientArea.y + table.getHeaderHeight());
      if (mouseOverHeader) {
        if (headerMenuEnabled) {
          final ContextMenuHandler handler = ContextMenuHandler.of(menu -> buildHeaderMenu(location, menu));
          PopupHelper.showMenu(handler, event.x, event.y, table);
        }
        return;
      }

      // For rows, the hover link menu gets the first chance. The general context menu is shown
      // only if the link menu did not handle the event.
      runRedrawListeners();
      if (cellListener != null) {
        cellListener.handleEvent(event);
        if (!event.doit) {
          return;
        }
      }

      if (popupMenuProvider == null) {
        return;
      }

      PopupHelper.showMenu(popupMenuProvider, new Point(event.x, event.y), table);
    };
    table.addListener(SWT.MenuDetect, listener);
  }

  private void buildHeaderMenu(final Point location, final MenuSink sink) {
    // Lists the visible columns as selected toggles, then the hidden ones. A copy entry for the
    // clicked column is added when rows are selected.
    final List visibleColumnIds = columnState.getVisibleColumnIds();
    for (final String visibleColumnId : (List<String>) visibleColumnIds) {
      addColumnMenuItem(visibleColumnId, true, sink);
    }
    final List hiddenColumnIds = columnState.getHiddenColumnIds();
    for (final String hiddenColumnId : (List<String>) hiddenColumnIds) {
      addColumnMenuItem(hiddenColumnId, false, sink);
    }

    if (getSelectionCount() > 0) {
      sink.addSeparator();
      sink.add(new CopySelectionAction(this,
          "Copy Selection in Column",
          location));
    }
  }

  private void addColumnMenuItem(final String columnId, final boolean selected, final MenuSink sink) {
    final Column user = (Column) Preconditions.checkNotNull(findColumnById(columnId));
    // Fixed columns get no toggle, so they cannot be hidden from the header menu.
    if (user instanceof FixedColumn) {
      return;
    }

    sink.add(new ColumnToggleAction(this, columnId, selected, columnId));
  }

  /**
   * Adjusts width of all columns based on what content is visible.
   */
  private void packColumns() {
    // A layout policy owns the column widths, so nothing is packed.
    if (layoutPolicy != null) {
      return;
    }
    if (widthsTracked) {
      redrawVisibleRows();
    }
    packColumnsNow();
  }

  private void packColumnsNow() {
    setRedraw(false);
    try {
      boolean first = true;

      for (final TableColumn column : table.getColumns()) {
        column.pack();

        int columnWidth = column.getWidth();
        // On Linux the first column gets 5 extra pixels after packing.
        if (first && Platform.isLinux()) {
          columnWidth += 5;
          column.setWidth(columnWidth);
        }

        if (widthsTracked) {
          final Column adapter = getColumnDefinition(column);
          final ColumnWidth state = columnModel.getColumnWidth(adapter);

          state.setWidth(columnWidth, AntialiasUtil.getCharWidth(table));
        }

        first = false;
      }
    } finally {
      setRedraw(true);
    }
  }

  /**
   * Redraws the rows and resizes all columns.
   */
  private void resizeColumns() {
    redrawVisibleRows();
    applyColumnWidths();
  }

  /**
   * Stored widths above zero are applied, except for fixed columns. Other columns are packed, and
   * the packed width is stored back.
   */
  private void applyColumnWidths() {
    final int charSize = AntialiasUtil.getCharWidth(table);

    final TableColumn[] allColumns = table.getColumns();
    for (int i = 0; i < allColumns.length; i++) {
      final TableColumn column = allColumns[i];
      if (layoutPolicy != null && !layoutPolicy.shouldLayout(i, column)) {
        continue;
      }

      final Column user = getColumnDefinition(column);
      final ColumnWidth columnWidth = columnModel.getColumnWidth(user);

      final int size = columnWidth.getWidth(charSize);
      if (size > 0 && !(user instanceof FixedColumn)) {
        column.setWidth(size);
      } else {
        final int previous = column.getWidth();
        column.pack();

        int packed = column.getWidth();
        // On Linux, path columns keep their earlier width if it is larger. A result under 5
        // characters becomes 50, so with 7-pixel characters 30 becomes 350.
        if (Platform.isLinux() && user instanceof PathNodeRenderer) {
          final int minimum = packed;
          packed = Math.max(previous, minimum);

          if (packed < 5 * charSize) {
            packed = 50 * charSize;
          }

          if (minimum != packed) {
            column.setWidth(packed);
          }
        }

        if (log.isDebugEnabled()) {
          log.debug(user.getId() + " : " + packed);
        }
        columnWidth.setWidth(packed, charSize);
      }
    }
  }

  /**
   * Redraws the rows; with resizable columns at most {@code minRowCountToLoad} rows.
   */
  private void redrawVisibleRows() {
    final List rows = getRows();
    if (rows.isEmpty()) {
      return;
    }

    int visibleRows = 0;
    // With resizable columns, at most minRowCountToLoad rows are redrawn. Otherwise every row is.
    if (columnsResizable) {
      visibleRows = Math.min(minRowCountToLoad, rows.size());
    } else {
      visibleRows = rows.size();
    }

    for (int i = 0; i < visibleRows; i++) {
      final TableItem item = table.getItem(i);
      final Rectangle bounds = item.getBounds();
      table.redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
    }
  }

  @Nullable
  private TableColumn getColumnFor(@NotNull final Column data) {
    for (final TableColumn column : table.getColumns()) {
      final Column user = getColumnDefinition(column);
      if (user == data) {
        return column;
      }
    }

    return null;
  }

  /**
   * Enables alternating row background colors of the native macOS table view.
   */
  private void enableAlternatingRows(final Table table) {
    try {
      final Class tableClass = table.getClass();
      final Field f = tableClass.getField("view");
      f.setAccessible(true);
      final Object viewId = f.get(table);
      // Reaches the native macOS view through reflection. Any failure is only logged, and the
      // table keeps its plain background.
      final Class stView = tableClass.getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.NSTableView");
      final Method method = stView.getDeclaredMethod("setUsesAlternatingRowBackgroundColors", boolean.class);
      method.invoke(viewId, true);
    } catch (final Exception ex) {
      log.error("Could not enable alternative row background colors", ex);
    }
  }

  private void applyFont() {
    table.setFont(parent.getDisplay().getSystemFont());
  }

  final void runRedrawListeners() {
    // Skipped while an update is in progress. The listeners are copied first, so a listener may
    // add others without disturbing the loop.
    if (suspendDepth > 0) {
      return;
    }
    final Runnable[] listeners = (Runnable[]) redrawListeners.toArray(new Runnable[0]);
    for (final Runnable listener : listeners) {
      listener.run();
    }
  }

  private int[] indicesOf(final Collection collection) {
    // Rows not in the list are dropped and the array is shortened, so three items with one unknown
    // give two indices. Equal duplicates map to the same first index.
    final int[] result = new int[collection.size()];
    int pos = 0;

    for (final Object o : collection) {
      final int index = getRowIndex(o);

      if (index < 0) {
        continue;
      }

      result[pos] = index;
      pos++;
    }

    if (pos < result.length) {
      final int[] tmp = new int[pos];
      System.arraycopy(result, 0, tmp, 0, pos);
      return tmp;
    }

    return result;
  }

  private int getRowIndex(final Object o) {
    return rows.indexOf(o);
  }

  /**
   * Copies the texts of the selected rows in the column at the given x position, one a line.
   */
  private void copyColumnToClipboard(final int x) {
    // The x position is matched against the cells of the first selected item to find the column,
    // and nothing is copied if no cell spans it.
    final TableItem item = table.getItem(table.getSelectionIndex());
    for (int i = 0; i < table.getColumnCount(); i++) {
      final Rectangle bounds = item.getBounds(i);
      if (bounds.x <= x && x < bounds.x + bounds.width) {
        final Column column = getColumnDefinition(i);
        final StringBuilder sb = new StringBuilder();
        for (final Object row : getSelectedRows()) {
          sb.append(column.getText(row)).append('\n');
        }
        ApplicationContext.copyToClipboard(sb.toString());
        return;
      }
    }
  }

  /**
   * A click handler that also opens the cell links that are no text.
   */
  interface LinkHandler extends ClickHandler {
    void open(@NotNull Object link);
  }

  /**
   * Copies the selected rows (Ctrl+C).
   */
  private static final class CopyAction extends AbstractProgressTask {
    private final TableWrapper table;

    CopyAction(@NotNull final TableWrapper table) {
      super(Strings.localize("Copy"));
      this.table = table;
    }

    @Override
    protected void execute() {
      table.copySelectionToClipboard();
    }
  }

  /**
   * Copies the selected rows' texts of the column under the header menu's location.
   */
  private static final class CopySelectionAction extends AbstractProgressTask {
    private final TableWrapper table;
    private final Point location;

    CopySelectionAction(@NotNull final TableWrapper table, @NotNull final String name, @NotNull final Point location) {
      super(Strings.localize(name));
      this.table = table;
      this.location = location;
    }

    @Override
    protected void execute() {
      table.copyColumnToClipboard(location.x);
    }
  }

  /**
   * Whole rows that fit below the header, at least 1. A height of 220, a header of 20 and rows of
   * 20 give 10.
   */
  final int getVisibleRowCount() {
    final int height = table.getClientArea().height;
    return Math.max(1, (height - table.getHeaderHeight()) / table.getItemHeight());
  }

}
