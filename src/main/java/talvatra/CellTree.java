/*
 * Tree widget whose rows show either one renderer's text across all columns or each column's text
 * side by side, kept in step with a LayoutCache of measured widths and hyperlink boxes. Expand,
 * collapse, bind and row events each tell the cache which rows to lay out again or forget. Between
 * onBeforeChange and onAfterChange, row events are only recorded in a PendingChanges and then
 * applied in one pass. setItems builds both the cache and the ItemModel, so it must run before
 * anything else uses them, which the constructor ensures. Clicks, context menus, default selection
 * and the copy key are wired through widget listeners.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CellTree extends SelectableTree {
  private final CellRenderer renderer;
  private final Spannable spanPolicy;

  private ItemModel itemModel;
  private LayoutCache layout;

  private PendingChanges pending;
  /**
   * Walked in order by a single DefaultSelection listener, which is registered when the first
   * condition arrives.
   */
  private final List selectionConditions = new java.util.ArrayList();
  /**
   * Null until setDisplayModel runs; the MenuDetect listener reads this field on each menu, so a
   * later contributor replaces the earlier one.
   */
  @Nullable
  private MenuContributor menuContributor;

  public CellTree(@NotNull Composite parent,
                  @NotNull Point itemHeight,
                  @NotNull List columns,
                  @NotNull CellRenderer renderer,
                  @NotNull Spannable spanPolicy) {
    super(parent, false, itemHeight);
    this.renderer = renderer;
    this.spanPolicy = spanPolicy;

    // Creates layout and itemModel; every other method that uses them relies on this call having
    // run.
    setItems(columns);

    // MOD1+C (Ctrl, or Command on macOS) runs RefreshJob2, which copies the selected rows.
    KeyBindings.bind(new RefreshJob2(this), KeyBinding.of(SWT.MOD1, 'C'), this.widget);
  }

  @Override
  @Nullable
  protected Integer indentOf(@NotNull TreeNode3 item) {
    // The cache returns a plain int that is boxed, so this override never returns null.
    return layout.getItemOffset(item);
  }

  @Override
  public void onItemSelected(@Nullable TreeNode3 req) {
    super.onItemSelected(req);

    // Selection or expansion can change which rows are shown, so every cached width and link box
    // is rebuilt.
    this.layout.refresh();
  }

  @Override
  public void setExpanded(boolean expand) {
    super.setExpanded(expand);

    this.layout.refresh();
  }

  @Override
  protected void setItemExpanded(@NotNull TreeNode3 item, boolean expanded) {
    // Expanding lays out the item's children and its visible nodes; collapsing drops the cached
    // layouts of the item and its whole subtree.
    if (expanded) {
      this.layout.relayoutRow(item);
    } else {
      this.layout.removeRow(item);
    }
  }

  @Override
  protected void onItemExpanded(@NotNull TreeNode3 item) {
    super.onItemExpanded(item);

    this.layout.relayoutRow(item);
  }

  @Override
  protected void onItemCollapsed(@NotNull TreeNode3 item) {
    this.layout.relayoutRow(item);
  }

  @Override
  @Nullable
  protected HitResult hitTest(@NotNull Point location) {
    // The cache finds the row under the point and tests the link boxes it stored for that row.
    return this.layout.findHyperlink(location);
  }

  @Override
  protected void onBeforeChange() {
    // Drawing is switched off and a fresh record is opened; while it is open, the row hooks below
    // fill the record instead of touching the cache.
    this.setUpdatesEnabled(false);
    this.pending = new PendingChanges();
  }

  @Override
  protected void onAfterChange() {
    // All recorded events are applied and column widths are computed once; then the record is
    // dropped and updates resume.
    this.layout.applyChanges(this.pending);
    this.pending = null;
    this.setUpdatesEnabled(true);
  }

  @Override
  protected void bindItem(@NotNull TreeNode3 value, @NotNull TreeItem item) {
    // Redraw stays off while the item is filled and its subtree measured; the finally block turns
    // it back on even if either step throws.
    this.widget.setRedraw(false);
    try {
      super.bindItem(value, item);
      this.layout.relayoutSubtree(value);
    } finally {
      this.widget.setRedraw(true);
    }
  }

  @Override
  protected void unbindItem(@NotNull TreeNode3 value, @NotNull TreeItem item) {
    this.widget.setRedraw(false);
    try {
      super.unbindItem(value, item);
      this.layout.removeRow(value);
    } finally {
      this.widget.setRedraw(true);
    }
  }

  @Override
  protected void onRowInserted(@NotNull TreeNode3 value, int row) {
    super.onRowInserted(value, row);

    // Inside a batch the row is only recorded; applyChanges lays it out later if its parent is
    // visible and has a layout.
    if (isBatching()) {
      this.pending.added.add(value);
      return;
    }

    // Outside a batch, relayoutItem applies the same parent check straight away.
    this.layout.relayoutItem(value);
  }

  @Override
  protected void onRowMoved(@NotNull TreeNode3 value, @NotNull TreeNode3 newParent) {
    super.onRowMoved(value, newParent);

    // Records the new parent; applyChanges then forgets the cached layouts of it and its subtree.
    if (isBatching()) {
      this.pending.reparented.add(newParent);
      return;
    }

    // Forgets the layouts of the new parent and its subtree, then recomputes column widths.
    this.layout.addRow(newParent);
  }

  @Override
  protected void onRowUpdated(@NotNull TreeNode3 value) {
    super.onRowUpdated(value);

    // Recorded in the removed set, whose rows applyChanges forgets together with their subtrees.
    if (isBatching()) {
      this.pending.removed.add(value);
      return;
    }

    this.layout.removeRow(value);
  }

  @Override
  protected void onRowDetached(@NotNull TreeNode3 value) {
    super.onRowDetached(value);

    // Recorded in the updated set; applyChanges lays out again only those rows that already had a
    // layout.
    if (isBatching()) {
      this.pending.updated.add(value);
      return;
    }

    // forgetRow leaves a row without a cached layout untouched.
    this.layout.forgetRow(value);
  }

  /**
   * The columns of the rows that do not span all columns; without any, the renderer draws every
   * row alone.
   */
  public void setItems(@NotNull List items) {
    setUpdatesEnabled(false);
    try {
      // An empty list is replaced by the renderer alone, so the cache always has one column to
      // size.
      if (items.isEmpty()) {
        items = Collections.singletonList(this.renderer);
      }

      // The cache is built first because the ItemModel takes it as an argument.
      this.layout = new LayoutCache(this, items, this.renderer, this.spanPolicy);
      this.layout.refresh();

      this.itemModel = new ItemModel(this, items, this.renderer, this.spanPolicy, this.layout);
      // The rows shown are filled again with the new columns.
      if (getRoot() != null) {
        for (Object node : collectNodes(getRoot(), false)) {
          updateNode((TreeNode3) node);
        }
      }
    } finally {
      // This turns drawing on again: the setUpdatesEnabled(false) call above is
      // widget.setRedraw(false).
      this.widget.setRedraw(true);
    }
  }

  /**
   * A row shows what the renderer writes for its node where the node spans all columns, else what
   * the columns write, side by side.
   */
  @Override
  protected void populateItem(@NotNull TreeNode3 node, @NotNull TreeItem item) {
    StyledText2 text = new StyledText2();
    NodeWriter writer = new NodeWriter(this, node);
    if (this.spanPolicy.spansAllColumns(node)) {
      this.renderer.render(node, writer, text);
    } else {
      for (Iterator iter = this.itemModel.getColumns().iterator(); iter.hasNext();) {
        ((ColumnSpec) iter.next()).renderCell(node, writer, text);
        if (iter.hasNext()) {
          // Two spaces separate the cells in the shown text; the copy path uses a tab instead.
          text.append("  ");
        }
      }
    }
    item.setText(text.getText());
  }

  /**
   * On a double click or Enter on a row the conditions are tested in the order added, until one
   * holds.
   */
  public void addSelectionCondition(@NotNull Condition condition) {
    if (this.selectionConditions.isEmpty()) {
      // Only the first call registers the listener; later conditions just join the list it walks,
      // so one event never runs two listeners.
      this.widget.addListener(SWT.DefaultSelection, event -> {
        for (Iterator iter = this.selectionConditions.iterator(); iter.hasNext();) {
          // The first condition returning true ends the walk, and the rest are not tested.
          if (((Condition) iter.next()).test()) {
            return;
          }
        }
      });
    }
    this.selectionConditions.add(condition);
  }

  /**
   * The control the type-ahead filter text is typed into: the tree itself.
   */
  @NotNull
  public Control getFilterControl() {
    return this.widget;
  }

  /**
   * The contributor fills the tree's context menu from now on.
   */
  public void setDisplayModel(@NotNull MenuContributor contributor) {
    // The listener is added on the first call only, since its lambda reads the field when the menu
    // opens.
    if (this.menuContributor == null) {
      this.widget.addListener(SWT.MenuDetect, event -> PopupHelper.showMenu(
          ContextMenuHandler.of(menu -> this.menuContributor.fillMenu(menu)), event.x, event.y, this.widget));
    }
    this.menuContributor = contributor;
  }

  /**
   * The handler opens the hyperlinks of the rows when the user clicks one.
   */
  public void setSelectionListener(@NotNull ArgumentHandler linkHandler) {
    // Every call adds another listener, so after two calls one click runs both handlers.
    this.widget.addListener(SWT.MouseUp, event -> {
      // Only the primary button opens links.
      if (event.button != 1) {
        return;
      }
      HitResult hit = hitTest(new Point(event.x, event.y));
      if (hit != null) {
        // findHyperlink puts the link's URL in first and the row's node in second.
        linkHandler.activate((String) hit.first, hit.second);
      }
    });
  }

  /**
   * Measures all rows again and repaints the tree, e.g. after what the rows show changed.
   */
  public void relayout() {
    this.layout.refresh();
    this.widget.redraw();
  }

  /**
   * The columns, as setItems set them.
   */
  @NotNull
  public List getItems() {
    return this.itemModel.getColumns();
  }

  /**
   * Copies the selected rows as text, one line per node, indented with tabs relative to the
   * shallowest selected node. An empty selection copies nothing.
   */
  final void copyToClipboard() {
    List selection = getSelectedNodes();
    if (selection.isEmpty()) {
      return;
    }

    String delimiter = "\t";
    StringBuilder builder = new StringBuilder();

    int minIndent = Integer.MAX_VALUE;
    for (Iterator iter = selection.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();
      minIndent = Math.min(minIndent, node.getDepth());
    }

    for (Iterator iter = selection.iterator(); iter.hasNext();) {
      TreeNode3 node = (TreeNode3) iter.next();

      // For example, depths 2, 3 and 3 give a minimum of 2, so the lines get 0, 1 and 1 leading
      // tabs.
      int tabs = node.getDepth() - minIndent;
      builder.append(delimiter.repeat(tabs));

      StyledText2 text = new StyledText2();
      if (this.spanPolicy.spansAllColumns(node)) {
        NodeWriter writer = new NodeWriter(this, node);
        this.renderer.render(node, writer, text);
      } else {
        boolean first = true;
        // A tab goes before every column but the first; a spanning row is written by the renderer
        // alone.
        for (Iterator columnIterator = this.itemModel.getColumns().iterator(); columnIterator.hasNext();) {
          ColumnSpec columnSpec = (ColumnSpec) columnIterator.next();
          if (!first) {
            text.append(delimiter);
          }
          columnSpec.render(node, new NodeWriter(this, node), text);
          first = false;
        }
      }
      builder.append(text.getText());
      builder.append('\n');
    }

    ApplicationContext.copyToClipboard(builder.toString());
  }
}
