/*
 * Turns the property items of log entries into table columns. applyProperty offers each item to
 * the registered property handlers and records every handler that accepts it; if none accepts it,
 * the raw value is stored on the node under the property name. show then builds one column per
 * accepting handler plus one PropertyColumn per unhandled name, and queues a table refill.
 * fillTable always lays down the six fixed revision columns before these extras, and reset clears
 * what applyProperty gathered so that a new pass starts empty.
 */
package talvatra;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

public final class PropertiesPanel {

  private static final int maxCustomProperties;

  static {
    // Read once at class load. show uses it to cap how many PropertyColumns it builds from
    // unhandled names.
    maxCustomProperties = Preferences.getInt("log.maximumCustomProperties", 0, Integer.MAX_VALUE, 10); // max. ten by default
  }

  private final Set propertyNames = new HashSet();
  private final AuthProvider settings;
  private final TableListener tableListener;
  private final LogListModel expansionState;
  private final DepthFilter repository;
  private final LogMessageFormatter revisionSource;
  private final TableWrapper table;
  private final List providers = new ArrayList();
  /**
   * Maps each provider to itself. show looks up accepting handlers here to get the column it adds.
   */
  private final Map providerEntries = new HashMap();
  private final Set handledProviders = new HashSet();
  private RevisionCellRenderer treeContent;

  public PropertiesPanel(@NotNull DepthFilter repository, @NotNull LogMessageFormatter revisionSource, @NotNull TableWrapper table,
                         @NotNull AuthProvider settings, @NotNull TableListener tableListener, @NotNull LogListModel expansionState) {
    this.repository = repository;
    this.revisionSource = revisionSource;
    this.table = table;
    this.settings = settings;
    this.tableListener = tableListener;
    this.expansionState = expansionState;

    addProvider(new EolStyleProperty());
    addProvider(new ExecutableProperty());
    addProvider(new KeywordsProperty());
    addProvider(new NeedsLockPropertyHandler());
    addProvider(new MimeTypeProperty());

    final MergeInfoColumn mergeInfoColumn = new MergeInfoColumn();
    // The merge-info column is registered the same way addProvider does it, with itself as its own
    // column.
    providers.add(mergeInfoColumn);
    providerEntries.put(mergeInfoColumn, mergeInfoColumn);
  }

  public void reset() {
    propertyNames.clear();
    handledProviders.clear();
  }

  public void applyProperty(PropertyTarget node, SvnProperty item) {
    boolean handled = false;
    for (final Iterator i = providers.iterator(); i.hasNext();) {
      final PropertyHandler handler = (PropertyHandler) i.next();
      if (handler.getProperty() != ColumnProperty.properties) {
        continue;
      }

      // Every properties-scoped handler gets the item, even after another one took it. Only the
      // handlers that accept it are recorded in handledProviders.
      final boolean allowed = handler.isPropertyAllowed(node, item);
      handled |= allowed;
      if (allowed) {
        handledProviders.add(handler);
      }
    }

    // A name that no handler accepted becomes a custom column. The set keeps each name once, even
    // when many nodes carry it.
    if (!handled) {
      propertyNames.add(item.getName());

      // The stored value depends on the item: missing bytes store null, a string value is kept as
      // it is, binary bytes are decoded as UTF-8, and any other case stores null.
      if (item.getValueBytes() == null) {
        node.setProperty(item.getName(), (Object) null);
      }
      else if (item.getValueString() != null) {
        node.setProperty(item.getName(), item.getValueString());
      }
      else if (item.isBinary()) {
        try {
          node.setProperty(item.getName(), new String(item.getValueBytes(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
          node.setProperty(item.getName(), "<Binary>");
        }
      }
      else {
        node.setProperty(item.getName(), (Object) null);
      }
    }
  }

  public void show(ActionContext2 context) {
    final List columns = new ArrayList();

    // Handler columns come first, in the HashSet's iteration order, followed by the sorted custom
    // columns.
    for (final Iterator i = handledProviders.iterator(); i.hasNext();) {
      final PropertyHandler handler = (PropertyHandler) i.next();
      columns.add(providerEntries.get(handler));
    }

    final List names = new ArrayList(propertyNames);
    Collections.sort(names);

    // Example: with 12 unhandled names and a cap of 10, the first 10 names in sorted order get
    // columns, and the check below then shows the warning.
    for (int i = 0; i < Math.min(names.size(), maxCustomProperties); i++) {
      final String name = (String) names.get(i);
      columns.add(new PropertyColumn(name));
    }

    // When there are no columns to add, the message is shown and the table keeps its current
    // columns.
    if (columns.isEmpty()) {
      Dialogs.showMessage(null, "Properties", "No properties have been found.", null, false, context);

      return;
    }

    if (names.size() > maxCustomProperties) {
      Dialogs.showWarning(null, "Properties", "Too many different properties; not all of them will be displayed.", null, false,
          context);
    }

    // The refill is queued with the table as target rather than run in place.
    ApplicationContext.runLater(() -> {
      fillTable(columns);
    }, table);
  }

  public void setupTable() {
    // This runs before table.create(). fillTable only clears columns and reattaches the listener
    // when getControl() is non-null.
    fillTable(Collections.emptyList());
    table.setHeaderVisible(false);
    table.setPreferredSize(10, 500);
    table.create();
    table.addTableListener(tableListener);

    table.getControl().addListener(SWT.MouseUp, event -> {
      final CellInfo hit = table.getCellInfo(new Point(event.x, event.y));
      // Only a single click of button 1 on a cell counts. Expansion toggles only when the click
      // lands on the tree column, inside the bounds its renderer reports for that node.
      if (hit == null || event.count != 1 || event.button != 1) {
        return;
      }

      // Each fillTable call replaces treeContent, so this compares against the current renderer.
      if (hit.column == treeContent) {
        final RevisionNode path = (RevisionNode) hit.row;
        final Rectangle bounds = treeContent.getBounds(path);

        if (bounds == null || !bounds.contains(event.x, event.y)) {
          return;
        }

        expansionState.setExpanded(path, !expansionState.isExpanded(path));
      }
    });
  }

  public void removeTableListener() {
    table.removeTableListener(tableListener);
  }

  void fillTable(List columns) {
    // When the control exists, the listener is detached while the columns are cleared and rebuilt,
    // then attached again at the end.
    final boolean initialize = table.getControl() != null;

    if (initialize) {
      table.removeTableListener(tableListener);
      table.clearColumns();
    }

    treeContent = new RevisionCellRenderer(expansionState);

    table.addColumn(treeContent, true, 75);
    table.addColumn(new AuthorColumn(), true, 100);
    table.addColumn(new CommitMessageColumn(revisionSource), true, 450);
    table.addColumn(new RevisionDateColumn(settings), true, 125);
    table.addColumn(new RevisionSortKey(), true, 75);
    table.addColumn(new RevisionInfoFormatter(repository), true, 250);

    for (Iterator i = columns.iterator(); i.hasNext();) {
      final Column column = (Column) i.next();
      table.addColumn(column);
    }

    if (initialize) {
        table.addTableListener(tableListener);
    }
  }

  private void addProvider(BaseProperty provider) {
    providers.add(provider);
    providerEntries.put(provider, provider);
  }
}
