/*
 * Measures tree rows for CellTree and caches them per node: either one CellLayout for a row that
 * spans all columns, or one CellLayout per column, each with the hyperlink boxes of its text.
 * layoutRows fills these maps from the renderer or the columns, and forgetRows removes entries.
 * computeColumnWidths derives the column widths from the cached cells and moves each cell's link
 * boxes to its column position. CellTree's hooks call the public methods to lay out again or drop
 * the rows an event touched, and hit testing reads the stored boxes. Level indents come from a
 * one-time probe of a real SWT tree, held in static state shared by all instances.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LayoutCache {
  private final CellTree tree;
  private final List columns;
  private final CellRenderer renderer;
  private final Spannable spanPolicy;

  /**
   * Non-spanning rows map a node to a list of one CellLayout per column, in column order.
   */
  private final Map rowLayouts = new HashMap();
  /**
   * Spanning rows map a node to a single CellLayout covering the whole row.
   */
  private final Map spanLayouts = new HashMap();

  /**
   * Its length is fixed to the column count at construction, and computeColumnWidths rewrites it
   * in place.
   */
  private final int[] columnWidths;
  /**
   * Reused scratch buffer for measureRowLinks, cleared before each render.
   */
  private final StyledText2 textBuilder;
  /**
   * Shared measuring layout, disposed together with the tree's control.
   */
  private final TextLayout textLayout;

  /**
   * Static map from tree level 0 to 9 to the probed pixel x of an item at that level, shared by
   * all caches.
   */
  private static final TreeMap indentByLevel = new TreeMap();
  private static boolean probed;

  public LayoutCache(@NotNull CellTree tree,
                     @NotNull List columns,
                     @NotNull CellRenderer renderer,
                     @NotNull Spannable spanPolicy) {
    this.tree = tree;
    this.columns = columns;
    this.renderer = renderer;
    this.spanPolicy = spanPolicy;

    this.columnWidths = new int[columns.size()];
    this.textBuilder = new StyledText2();

    Control control = tree.getControl();
    // Only the direction bits of the control's style are kept, so text is measured in the same
    // direction the tree draws it.
    int orientation = control.getStyle() & (SWT.RIGHT_TO_LEFT | SWT.LEFT_TO_RIGHT);
    this.textLayout = new TextLayout(control.getDisplay());
    this.textLayout.setOrientation(orientation);

    control.addListener(SWT.Dispose, new Listener() {
      public void handleEvent(Event event) {
        textLayout.dispose();
      }
    });

    // The probe runs only the first time any cache is created.
    probeIndentWidths(tree.getControl().getShell());
  }

  /**
   * Drops every cached layout, lays out the nodes getRootNodes returns, and recomputes column
   * widths.
   */
  public void refresh() {
    this.rowLayouts.clear();
    this.spanLayouts.clear();
    this.layoutRows(this.tree.getRootNodes(), true);
  }

  /**
   * Applies a batch in a fixed order: lay out added rows, forget reparented and removed subtrees,
   * then lay out updated rows again. Column widths are computed once at the end rather than after
   * each step.
   */
  public void applyChanges(@NotNull PendingChanges pending) {
    Set updateQueue = new LinkedHashSet();

    for (Iterator iter = pending.added.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();

      TreeNode3 parent = node.getParent();
      // Checking the queue too lets a child added in the same batch follow its parent, because the
      // LinkedHashSet keeps the order in which they were queued.
      boolean canLayout = updateQueue.contains(parent) || hasLayout(parent);
      if (canLayout && this.tree.isVisible(parent)) {
        updateQueue.add(node);
      }
    }

    this.layoutRows(updateQueue, false);

    for (Iterator iter = pending.reparented.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();
      this.forgetRows(node.getSubtreeNodes(), false);
      this.forgetRows(Collections.singleton(node), false);
    }

    for (Iterator iter = pending.removed.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();
      this.forgetRows(node.getSubtreeNodes(), false);
      this.forgetRows(Collections.singleton(node), false);
    }

    List updated = new ArrayList(pending.updated.size());

    for (Iterator iter = pending.updated.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();
      // Only rows already laid out are refreshed, so a row never measured stays unmeasured.
      if (hasLayout(node)) {
        updated.add(node);
      }
    }

    this.forgetRows(updated, false);
    this.layoutRows(updated, false);

    computeColumnWidths();
  }

  /**
   * Queues each child with its subtree, plus the nodes collectNodes returns for the node; the set
   * drops duplicates before everything is laid out and the widths are recomputed.
   */
  public void relayoutRow(@NotNull TreeNode3 node) {
    Set updateQueue = new LinkedHashSet();

    List children = node.getChildren();
    for (Iterator iter = children.iterator(); iter.hasNext();) {
      TreeNode3 child = (TreeNode3) iter.next();
      updateQueue.add(child);
      updateQueue.addAll(child.getSubtreeNodes());
    }

    Collection visible = this.tree.collectNodes(node, false);
    updateQueue.addAll(visible);

    this.layoutRows(updateQueue, true);
  }

  /**
   * An empty result from collectNodes leaves both the cache and the column widths untouched.
   */
  public void relayoutSubtree(@NotNull TreeNode3 node) {
    List affected = this.tree.collectNodes(node, false);
    if (affected.isEmpty()) {
      return;
    }

    this.layoutRows(affected, true);
  }

  /**
   * A new row is measured only if its parent has a layout and is visible; otherwise it waits until
   * the parent is laid out.
   */
  public void relayoutItem(@NotNull TreeNode3 node) {
    TreeNode3 parent = node.getParent();
    if (!hasLayout(parent) || !this.tree.isVisible(parent)) {
      return;
    }

    this.layoutRows(Collections.singletonList(node), true);
  }

  /**
   * Has the same effect as removeRow: the node and its subtree lose their layouts and widths are
   * recomputed.
   */
  public void addRow(@NotNull TreeNode3 node) {
    List child = node.getSubtreeNodes();
    child.add(node);
    this.forgetRows(child, true);
  }

  /**
   * Drops the cached layouts of the node and its subtree, then recomputes column widths from the
   * rows that remain.
   */
  public void removeRow(@NotNull TreeNode3 node) {
    List affected = node.getSubtreeNodes();
    affected.add(node);
    this.forgetRows(affected, true);
  }

  public void forgetRow(@NotNull TreeNode3 node) {
    if (!hasLayout(node)) {
      return;
    }

    // A row with a layout has its entry removed and is measured again straight away.
    boolean removed = this.rowLayouts.remove(node) != null || this.spanLayouts.remove(node) != null;
    if (removed) {
      this.layoutRows(Collections.singletonList(node), true);
    }
  }

  /**
   * Returns a copy, so callers cannot change the widths the cache keeps.
   */
  @NotNull
  int[] getColumnWidths() {
    int[] result = new int[this.columnWidths.length];
    System.arraycopy(this.columnWidths, 0, result, 0, this.columnWidths.length);

    return result;
  }

  /**
   * Spanning rows return their width less the indent. Other rows, unless the first column is
   * fixed, return the widths of all columns but the last, less the indent, plus the first cell's
   * width. In every other case, including rows without a layout, the sum of all widths less the
   * indent is returned.
   */
  int getItemOffset(@NotNull TreeNode3 item) {
    int indent = getIndentWidth(item);

    if (this.spanPolicy.spansAllColumns(item)) {
      CellLayout layout = (CellLayout) this.spanLayouts.get(item);
      if (layout != null) {
        return layout.width - indent;
      }
    } else {
      List rowLayout = (List) this.rowLayouts.get(item);
      boolean firstColumnIsFixed = ((ColumnSpec) Lists.first(this.columns)).isFixed();

      if (rowLayout != null && !firstColumnIsFixed) {
// widths of all columns but the last one, plus the width of the row's first cell
        int offset = 0;

        // For widths 100, 80 and 120, an indent of 20 and a first cell 50 wide: -20 + 100 + 80 =
        // 160, and 160 + 50 gives 210.
        for (int i = 0; i < this.columnWidths.length - 1; i++) {
          if (i == 0) {
// the first column also holds the indent
            offset -= indent;
          }
          offset += this.columnWidths[i];
        }

        return offset + ((CellLayout) Lists.first(rowLayout)).width;
      }
    }

    int sumWidths = 0;
    for (int i = 0; i < columnWidths.length; i++) {
      sumWidths += columnWidths[i];
    }
    return sumWidths - indent;
  }

// indent in pixels of the node's tree level

  int getIndentWidth(@NotNull TreeNode3 node) {
    int level = node.getDepth();
    Preconditions.checkArgument(level >= 0);

    if (indentByLevel.isEmpty()) {
// safety net
      return 0;
    }

    Integer indent = (Integer) indentByLevel.get(level);
    if (indent != null) {
// we have the width -- return it
      return indent.intValue();
    }
// extrapolate linearly from the probed levels

    Map.Entry start = indentByLevel.firstEntry();
    // The line starts at the indent of the first probed level, with slope (last indent - first
    // indent) / last level; for 5 at level 0 and 185 at level 9 the slope is 20, so level 12 gives
    // 245.
    int zero = ((Integer) start.getValue()).intValue();

    Map.Entry end = indentByLevel.lastEntry();
    int max = ((Integer) end.getKey()).intValue();
    double gradient = ((Integer) end.getValue()).doubleValue() - zero;
    gradient /= max;

    indent = new Integer((int) Math.round(gradient * level + zero));
    return indent.intValue();
  }

  @NotNull
  TextLayout getTextLayout() {
    TextLayout textLayout = this.textLayout;
    return textLayout;
  }

  @Nullable
  HitResult findHyperlink(@NotNull Point location) {
    // findItemAt gives the node under the point in first and that row's bounds in second.
    HitResult hit = this.tree.findItemAt(location);
    if (hit == null) {
      return null;
    }

    TreeNode3 node = (TreeNode3) hit.first;

    int localX = location.x;
    // Only y is made relative to the row's top, which matches how link boxes store y; x is
    // compared as given.
    int localY = location.y - ((Rectangle) hit.second).y;

    if (this.spanPolicy.spansAllColumns(node)) {
      CellLayout layout = (CellLayout) this.spanLayouts.get(node);
      if (layout == null) {
        return null;
      }

      // The first box containing the point wins.
      for (Iterator iter = layout.links.iterator(); iter.hasNext();) {
        Hyperlink link = (Hyperlink) iter.next();

        if (link.bounds.contains(localX, localY)) {
          return new HitResult(link.url, node);
        }
      }
    } else {
      List rowLayout = (List) this.rowLayouts.get(node);
      if (rowLayout == null) {
        return null;
      }

      for (Iterator cellIterator = rowLayout.iterator(); cellIterator.hasNext();) {
        CellLayout layout = (CellLayout) cellIterator.next();

        for (Iterator iter = layout.links.iterator(); iter.hasNext();) {
          Hyperlink link = (Hyperlink) iter.next();
          if (link.bounds.contains(localX, localY)) {
            return new HitResult(link.url, node);
          }
        }
      }
    }

    return null;
  }

  /**
   * Measures each given row and stores it in the map that matches spansAllColumns, replacing any
   * earlier entry. measureColumns decides whether widths and link positions are recomputed now or
   * left to the caller.
   */
  private void layoutRows(@NotNull Iterable rows, boolean measureColumns) {
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();

      if (this.spanPolicy.spansAllColumns(node)) {
        int indent = getIndentWidth(node);

        Point measuredSpan = measureRow(node, this.renderer);

        List links = new LinkedList();
        Point measuredLinks = measureRowLinks(node, this.renderer, links);

        // Width is indent, icon, a 4-pixel gap, the text and 5 pixels; for example indent 20, icon
        // 16 and text 100 give 145.
        int width = indent + measuredSpan.x + 4 + measuredLinks.x + 5;

        for (Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
          Hyperlink link = (Hyperlink) linkIterator.next();

          // Spanning links are placed here relative to the row start, because computeColumnWidths
          // only moves the links of per-column rows.
          link.bounds.x += indent + 4 + measuredSpan.x + 4;
        }

        this.spanLayouts.put(node, new CellLayout(width, links));
      } else {
        List layouts = new ArrayList(this.columns.size());
        for (Iterator iter2 = this.columns.iterator(); iter2.hasNext();) {
          ColumnSpec column = (ColumnSpec) iter2.next();

          Point measuredColumn = measureRow(node, column);

          List links = new LinkedList();
          Point measuredLinks = measureRowLinks(node, column, links);

          // Cell width is icon, a 4-pixel gap, the text and 8 pixels; for example icon 16 and text
          // 60 give 88.
          int width = measuredColumn.x + 4 + measuredLinks.x + 8;

          for (Iterator linkIterator = links.iterator(); linkIterator.hasNext();) {
            Hyperlink link = (Hyperlink) linkIterator.next();

            // Links move only within the cell here; the cell stays dirty, so computeColumnWidths
            // adds its column offset later.
            link.bounds.x += 4 + measuredColumn.x + 4;
          }

          layouts.add(new CellLayout(width, links));
        }

        this.rowLayouts.put(node, layouts);
      }
    }

    if (measureColumns) {
      computeColumnWidths();
    }
  }

  /**
   * Removes both kinds of entry for each row; with measureColumns false, recomputing widths is
   * left to the caller.
   */
  private void forgetRows(@NotNull Iterable rows, boolean measureColumns) {
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      TreeNode3 row = (TreeNode3) iter.next();
      this.spanLayouts.remove(row);
      this.rowLayouts.remove(row);
    }

    if (measureColumns) {
      this.computeColumnWidths();
    }
  }

  private boolean hasLayout(@NotNull TreeNode3 row) {
    return this.rowLayouts.containsKey(row) || this.spanLayouts.containsKey(row);
  }

  /**
   * Makes each column as wide as its widest cell, with the indent counted in the first column,
   * then shifts the link boxes to match; it does nothing without columns.
   */
  private void computeColumnWidths() {
    if (this.columns.isEmpty()) {
      return;
    }

    int[] minSpanWidth = {0};

    for (Iterator iter = this.spanLayouts.values().iterator(); iter.hasNext();) {
      CellLayout layout = (CellLayout) iter.next();
      minSpanWidth[0] = Math.max(minSpanWidth[0], layout.width);
    }

    if (this.rowLayouts.isEmpty()) {
// only spanning rows are laid out
      for (int i = 0; i < this.columns.size(); i++) {
        // With three columns and a widest spanning row of 450, the widths are 100, 100 and
        // max(100, 450 - 200) = 250.
        if (i == this.columns.size() - 1) {
// the last column takes the rest of the widest spanning row, but at least 100 pixels
          this.columnWidths[i] = Math.max(100, minSpanWidth[0] - 100 * (this.columns.size() - 1));
        } else {
// all other columns are 100 pixels wide
          this.columnWidths[i] = 100;
        }
      }
      return;
    }

    // The old widths are kept so that links placed earlier can be shifted by how far their columns
    // moved or grew.
    int[] previousWidths = (int[]) this.columnWidths.clone();

// compute max column widths among all rows
    Arrays.fill(this.columnWidths, 0);

    // Once any per-column row is cached, spanning rows play no part in the widths.
    for (Iterator iter = this.rowLayouts.entrySet().iterator(); iter.hasNext();) {
      Map.Entry e = (Map.Entry) iter.next();

      TreeNode3 row = (TreeNode3) e.getKey();
      List layouts = (List) e.getValue();

      for (int i = 0; i < layouts.size(); i++) {
        CellLayout layout = (CellLayout) layouts.get(i);
        int size = layout.width;

        if (i == 0) {
// the first column also holds the indent
          size += getIndentWidth(row);
        }

        this.columnWidths[i] = Math.max(this.columnWidths[i], size);
      }
    }

// move the hyperlinks of cells not yet placed into their column, and shift placed ones by any width change; in fixed columns also by the column's spare width
    for (Iterator iter = this.rowLayouts.entrySet().iterator(); iter.hasNext();) {
      Map.Entry e = (Map.Entry) iter.next();

      TreeNode3 row = (TreeNode3) e.getKey();
      List rowLayout = (List) e.getValue();

      int index = 0;
      int columnOffset = 0;
      int previousOffset = 0;

      for (Iterator iter2 = this.columns.iterator(); iter2.hasNext();) {
        ColumnSpec column = (ColumnSpec) iter2.next();
        CellLayout layout = (CellLayout) rowLayout.get(index);

        // A dirty cell's links are relative to the cell's own start, so they get the full column
        // offset; for the first column, the indent stands in for that offset.
        if (layout.dirty) {
          int offset = index == 0 ? getIndentWidth(row) : columnOffset;

          if (column.isFixed()) {
            // A fixed column adds its spare width, the column width less the cell's; for a width
            // of 120 and a cell of 88, the links move 32 pixels.
            offset = offset + (this.columnWidths[index] - layout.width);
          }

          for (Iterator linkIterator = layout.links.iterator(); linkIterator.hasNext();) {
            Hyperlink link1 = (Hyperlink) linkIterator.next();
            link1.bounds.x += offset;
          }

          layout.dirty = false;
        } else {
          // Placed links move by the change in the sum of the preceding widths; if the first
          // column grows from 100 to 130, links in the second column move 30.
          int shift = index == 0 ? 0 : columnOffset - previousOffset;
          if (column.isFixed()) {
            shift += this.columnWidths[index] - previousWidths[index];
          }
          for (Iterator linkIterator = layout.links.iterator(); linkIterator.hasNext();) {
            Hyperlink link1 = (Hyperlink) linkIterator.next();
            link1.bounds.x += shift;
          }
        }

        columnOffset += this.columnWidths[index];
        previousOffset += previousWidths[index];
        index++;
      }
    }
  }

  @NotNull
  private Point measureRow(@NotNull TreeNode3 row, @NotNull ColumnSpec cellRenderer) {
    // The icon's size is the measure; with no icon the result is 0 by 0.
    Glyph image = cellRenderer.createIcon(row, new NodeWriter(this.tree, row));
    int width = image != null ? image.getWidth() : 0;
    int height = image != null ? image.getHeight() : 0;
    return new Point(width, height);
  }

  @NotNull
  private Point measureRowLinks(@NotNull TreeNode3 row, @NotNull ColumnSpec cellRenderer, @NotNull List links) {
    // The shared builder is cleared so text from the previous row does not carry into this one.
    this.textBuilder.clear();
    cellRenderer.render(row, new NodeWriter(this.tree, row), this.textBuilder);
    String text = this.textBuilder.getText();

    StyleRange[] styles = this.textBuilder.getStyleRanges(this.tree.getControl());
    this.textLayout.setText(text);

    // Styles left from the previous text are removed before the new ranges are set.
    this.textLayout.setStyle(null, 0, Integer.MAX_VALUE);

    for (int i = 0; i < styles.length; i++) {
      StyleRange style = styles[i];

      int start = style.start;
      // TextLayout ranges are inclusive, so the last index is start + length - 1.
      int end = start + style.length - 1;
      this.textLayout.setStyle(style, start, end);

      // A style whose data is a String marks a link: the string is the URL, and the range's box is
      // its clickable area.
      if (style.data instanceof String) {
        Rectangle bounds = this.textLayout.getBounds(start, end);

        String url = (String) style.data;
        links.add(new Hyperlink(bounds, url));
      }
    }

    // The size of the whole text, not just of its links, is returned.
    Rectangle bounds = this.textLayout.getBounds();
    return new Point(bounds.width, bounds.height);
  }

  /**
   * Builds a shell that is never opened, holding a tree of ten items, each nested in the one
   * before and expanded, and reads each item's x. The static flag keeps the probe to once per
   * class load.
   */
  private static void probeIndentWidths(@NotNull Shell parent) {
    if (probed) {
      return;
    }

    Preconditions.checkArgument(true);

    Shell shell = new Shell(parent, SWT.NO_TRIM);
    shell.setLayout(new FillLayout());

    Tree tree = new Tree(shell, SWT.BORDER);
    tree.setHeaderVisible(true);
    tree.setLinesVisible(true);

    // Three 100-pixel columns and ten-character text give the items real size before packing.
    for (int i = 0; i < 3; i++) {
      TreeColumn column = new TreeColumn(tree, SWT.LEFT);
      column.setWidth(100);
    }

    String dummy = "0123456789";
    String[] dummyData = {dummy, dummy, dummy};

    List items = new ArrayList(10);
    for (int i = 0; i < 10; i++) {
      // Item i is a child of item i - 1, so its depth is i.
      TreeItem item = i == 0 ? new TreeItem(tree, SWT.NONE) : new TreeItem((TreeItem) items.get(i - 1), SWT.NONE);
      item.setText(dummyData);
      if (i > 0) {
        item.getParentItem().setExpanded(true);
      }

      items.add(item);
    }

    // Packing the shell and then the columns lays the items out, so getBounds reports their
    // positions.
    shell.pack();

    TreeColumn[] columns = tree.getColumns();
    for (int i = 0; i < columns.length; i++) {
      TreeColumn column = columns[i];
      column.pack();
    }

    for (int i = 0; i < 10; i++) {
      TreeItem dim = (TreeItem) items.get(i);
      // The left edge of the item at depth i becomes that level's indent.
      indentByLevel.put(i, new Integer(dim.getBounds().x));
    }

    shell.dispose();

    probed = true;
  }
}
